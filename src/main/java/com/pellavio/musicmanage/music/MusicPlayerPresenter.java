package com.pellavio.musicmanage.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pellavio.musicmanage.source.PreferenceManager;
import com.pellavio.player.PlaybackService;

/**
 * Connects a music screen to the PlaybackService: subscribe binds it and hands it to the view,
 * unsubscribe takes it back and unbinds.
 */
public class MusicPlayerPresenter implements MusicPlayerContract.Presenter {

    private Context mContext;
    private MusicPlayerContract.View mView;
    private boolean mKeepPlaying;
    private PlaybackService mPlaybackService;
    private boolean mIsServiceBound;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlaybackService = ((PlaybackService.LocalBinder) service).getService();
            if (mView != null) {
                mView.onPlaybackServiceBound(mPlaybackService);
                mView.updatePlayMode(PreferenceManager.lastPlayMode(mContext));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mView != null && mPlaybackService != null) {
                mView.onPlaybackServiceUnbound();
            }
            mPlaybackService = null;
        }
    };

    /**
     * @param keepPlaying also starts the service, so the music goes on after every screen has
     *                    unbound it
     */
    public MusicPlayerPresenter(Context context, MusicPlayerContract.View view, boolean keepPlaying) {
        mContext = context;
        mView = view;
        mKeepPlaying = keepPlaying;
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        Intent intent = new Intent(mContext, PlaybackService.class);
        if (mKeepPlaying) {
            mContext.startService(intent);
        }
        mIsServiceBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The view gets onPlaybackServiceUnbound only if it was given the service.
     */
    @Override
    public void unsubscribe() {
        if (mIsServiceBound) {
            mContext.unbindService(mConnection);
            mIsServiceBound = false;
        }
        if (mView != null && mPlaybackService != null) {
            mView.onPlaybackServiceUnbound();
        }
        mPlaybackService = null;
        mView = null;
    }
}
