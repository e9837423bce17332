/*
 * Builds its whole UI in code on a black background and drives one AliyunVodPlayer. The UI is a
 * title at the top, a centred tips line, and a bottom bar with play/pause and full-screen buttons.
 * The player's prepared, first-frame and stopped callbacks first refresh the controls through
 * updatePlayState, then reach the caller's listener; errors are logged and shown in the tips line.
 * Playback begins with setLocalSource or setVidSts. The host must forward onResume, onStop and
 * onDestroy, which register and unregister the connectivity receiver and pause, resume or release
 * the player.
 */
package com.pellavio.vod.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.pellavio.utils.Utils;

/**
 * 播放器视图：播放器加上标题、状态/错误提示、播放暂停和全屏按钮
 */
public class AliyunVodPlayerView extends RelativeLayout {
    private static final String TAG = "AliyunVodPlayerView";

    public enum Theme {
        Red
    }

    /**
     * The receiver calls these only when connectivity changes and a listener is set. This class
     * always passes true to onReNetConnected.
     */
    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    /**
     * This class always passes true as from.
     */
    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    private AliyunVodPlayer mAliyunVodPlayer;
    private TextView mTitleView;
    private TextView mTipsView;
    private TextView mPlayBtn;
    private TextView mScreenBtn;
    private AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;
    private boolean mNativeLog;
    /**
     * Set only when onStop pauses a playing video, so onResume restarts that one and leaves a
     * user's own pause alone.
     */
    private boolean mPausedByStop;
    /**
     * Starts true, so a first broadcast reporting a connection calls nothing. A first broadcast
     * reporting no connection calls onNetUnConnected, if a listener is set.
     */
    private boolean mNetConnected = true;
    /**
     * Prevents a second registration, and prevents unregistering when not registered, which throws
     * IllegalArgumentException.
     */
    private boolean mNetRegistered;
    private IAliyunVodPlayer.OnPreparedListener mOutPreparedListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener mOutFirstFrameStartListener;
    private IAliyunVodPlayer.OnStoppedListener mOutStoppedListener;
    private NetConnectedListener mNetConnectedListener;
    private OnOrientationChangeListener mOrientationChangeListener;

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = Utils.isNetworkAvailable(context);
            // The state is recorded even with no listener, so a change made meanwhile is never
            // replayed. For example, going offline without a listener, then online after one is
            // set, calls only onReNetConnected.
            if (connected == mNetConnected || mNetConnectedListener == null) {
                mNetConnected = connected;
                return;
            }
            mNetConnected = connected;
            if (connected) {
                mNetConnectedListener.onReNetConnected(true);
            } else {
                mNetConnectedListener.onNetUnConnected();
            }
        }
    };

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTitleView = addText(ALIGN_PARENT_TOP, "");
        mTipsView = addText(CENTER_IN_PARENT, "");

        LinearLayout bar = new LinearLayout(context);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, barParams);
        mPlayBtn = new TextView(context);
        mScreenBtn = new TextView(context);
        // Zero width with weight 1 splits the bar evenly between the two buttons. The padding is
        // in raw pixels.
        for (TextView btn : new TextView[]{mPlayBtn, mScreenBtn}) {
            btn.setTextColor(Color.WHITE);
            btn.setPadding(24, 16, 24, 16);
            bar.addView(btn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mScreenBtn.setGravity(Gravity.RIGHT);
        mScreenBtn.setText("全屏");
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than Started starts playback. updatePlayState keeps the button
                // disabled outside Prepared, Paused and Started, and a disabled view gets no
                // clicks.
                if (mAliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
                    mAliyunVodPlayer.pause();
                } else {
                    mAliyunVodPlayer.start();
                }
                // Refreshes the label and tips at once, without waiting for a player callback.
                updatePlayState();
            }
        });
        mScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreenMode(mCurrentScreenMode == AliyunScreenMode.Small ? AliyunScreenMode.Full : AliyunScreenMode.Small);
            }
        });

        mAliyunVodPlayer = new AliyunVodPlayer(context);
        mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                log("onPrepared");
                updatePlayState();
                if (mOutPreparedListener != null) {
                    mOutPreparedListener.onPrepared();
                }
            }
        });
        mAliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                updatePlayState();
                if (mOutFirstFrameStartListener != null) {
                    mOutFirstFrameStartListener.onFirstFrameStart();
                }
            }
        });
        mAliyunVodPlayer.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                updatePlayState();
                if (mOutStoppedListener != null) {
                    mOutStoppedListener.onStopped();
                }
            }
        });
        // Errors have no outer listener; they are only logged and shown.
        mAliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                log("onError " + code + " " + msg);
                showErrorTipView(code, extra, msg);
            }
        });
        // Must come after the player and both buttons exist, since it reads the player state and
        // writes to the play button and tips.
        updatePlayState();
    }

    /**
     * Adds a white, wrap-content TextView placed by the given RelativeLayout rule. The padding is
     * in raw pixels.
     */
    private TextView addText(int rule, String text) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setPadding(24, 16, 24, 16);
        textView.setText(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        addView(textView, params);
        return textView;
    }

    private void log(String msg) {
        if (mNativeLog) {
            VcPlayerLog.e(TAG, msg);
        }
    }

    /**
     * Started shows "暂停", enables the button and clears the tips. Prepared and Paused show "播放",
     * enabled, with "已暂停". Idle disables the button and shows "加载中…". Any other state disables it
     * and shows "已暂停", except Error, which leaves the tips untouched so an error message stays.
     */
    private void updatePlayState() {
        IAliyunVodPlayer.PlayerState state = mAliyunVodPlayer.getPlayerState();
        boolean playing = state == IAliyunVodPlayer.PlayerState.Started;
        mPlayBtn.setText(playing ? "暂停" : "播放");
        mPlayBtn.setEnabled(playing || state == IAliyunVodPlayer.PlayerState.Prepared || state == IAliyunVodPlayer.PlayerState.Paused);
        if (state != IAliyunVodPlayer.PlayerState.Error) {
            mTipsView.setText(playing ? "" : state == IAliyunVodPlayer.PlayerState.Idle ? "加载中…" : "已暂停");
        }
    }

    /**
     * Records the mode and relabels the button. When the context is an Activity, it locks the
     * activity to landscape for Full or portrait for Small. The listener always gets from = true.
     */
    private void changeScreenMode(AliyunScreenMode mode) {
        mCurrentScreenMode = mode;
        mScreenBtn.setText(mode == AliyunScreenMode.Full ? "退出全屏" : "全屏");
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mode == AliyunScreenMode.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mOrientationChangeListener != null) {
            mOrientationChangeListener.orientationChange(true, mode);
        }
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        // 应用只以 enable=false 调用，不做播放缓存
    }

    public void setTheme(Theme theme) {
        // Red gives an opaque red title, and any other value, including null, gives white. Only
        // the title is recoloured.
        mTitleView.setTextColor(theme == Theme.Red ? 0xFFE53935 : Color.WHITE);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAliyunVodPlayer.setAutoPlay(autoPlay);
    }

    public void setCirclePlay(boolean circlePlay) {
        // 替身播放器不会播放到结尾，循环播放无需处理
    }

    public void enableNativeLog() {
        mNativeLog = true;
    }

    public void setLocalSource(AliyunLocalSource source) {
        // As in setVidSts, any earlier error text is cleared before preparing. updatePlayState
        // shows the state at call time, and the prepared callback refreshes the controls again.
        mTitleView.setText(source.getTitle());
        mTipsView.setText("");
        mAliyunVodPlayer.prepareAsync(source);
        updatePlayState();
    }

    public void setVidSts(AliyunVidSts vidSts) {
        mTitleView.setText(vidSts.getTitle());
        mTipsView.setText("");
        mAliyunVodPlayer.prepareAsync(vidSts);
        updatePlayState();
    }

    /**
     * Only errorMsg is shown. The text stays until updatePlayState runs in a non-Error state or a
     * new source is set.
     */
    public void showErrorTipView(int errorCode, int errorEvent, String errorMsg) {
        mTipsView.setText(errorMsg);
    }

    public void onResume() {
        if (!mNetRegistered) {
            mNetRegistered = true;
            getContext().registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (mPausedByStop) {
            mPausedByStop = false;
            mAliyunVodPlayer.start();
            updatePlayState();
        }
    }

    public void onStop() {
        if (mNetRegistered) {
            mNetRegistered = false;
            getContext().unregisterReceiver(mNetReceiver);
        }
        if (mAliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
            mAliyunVodPlayer.pause();
            mPausedByStop = true;
            updatePlayState();
        }
    }

    public void onDestroy() {
        // Runs onStop first so the receiver is unregistered before the player is stopped and
        // released. Nothing here recreates the player afterwards.
        onStop();
        mAliyunVodPlayer.stop();
        mAliyunVodPlayer.release();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false only when Back leaves full screen after switching to Small. Every other
        // key or mode returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentScreenMode == AliyunScreenMode.Full) {
            changeScreenMode(AliyunScreenMode.Small);
            return false;
        }
        return true;
    }

    /**
     * Each setter keeps one listener and replaces the previous one; null clears it.
     */
    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        mOutPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        mOutFirstFrameStartListener = listener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        mOutStoppedListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        mNetConnectedListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        mOrientationChangeListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        // 替身播放器不会播放到结尾
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        // 不提供清晰度切换
    }

    public void setOnUrlTimeExpiredListener(IAliyunVodPlayer.OnUrlTimeExpiredListener listener) {
        // 播放地址不会过期
    }
}
