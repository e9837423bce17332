// Stand-in for the Aliyun VOD player (a renderer): keeps the player's state and calls its listeners on the
// main thread; it fetches, decodes and shows nothing, so playback never reaches an end by itself.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private static final int ERROR_NO_SOURCE = 4001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay, firstFrameShown;
    private OnPreparedListener onPrepared;
    private OnFirstFrameStartListener onFirstFrameStart;
    private OnErrorListener onError;
    private OnStoppedListener onStopped;

    public AliyunVodPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStart = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnStoppedListener(OnStoppedListener listener) {
        onStopped = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare(source == null ? null : source.getSource());
    }

    public void prepareAsync(AliyunVidSts vidSts) {
        prepare(vidSts == null ? null : vidSts.getVid());
    }

    private void prepare(final String what) {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Idle;
        firstFrameShown = false;
        // Any non-empty URL or vid counts as prepared on the next main-loop turn, with nothing
        // loaded or checked; Aliyun's player loads the media first and reports an error when it
        // cannot.
        handler.post(() -> {
            if (TextUtils.isEmpty(what)) {
                state = PlayerState.Error;
                if (onError != null) onError.onError(ERROR_NO_SOURCE, 0, "no source to play");
                return;
            }
            state = PlayerState.Prepared;
            if (onPrepared != null) onPrepared.onPrepared();
            if (autoPlay) start();
        });
    }

    public void start() {
        if (state != PlayerState.Prepared && state != PlayerState.Paused) return;
        state = PlayerState.Started;
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (onFirstFrameStart != null) onFirstFrameStart.onFirstFrameStart();
        }
    }

    public void pause() {
        if (state == PlayerState.Started) state = PlayerState.Paused;
    }

    public void stop() {
        if (state != PlayerState.Prepared && state != PlayerState.Started && state != PlayerState.Paused) return;
        state = PlayerState.Stopped;
        if (onStopped != null) onStopped.onStopped();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Released;
    }

    public PlayerState getPlayerState() {
        return state;
    }
}
