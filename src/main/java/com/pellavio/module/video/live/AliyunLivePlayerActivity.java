/*
 * Plays a live stream in an Aliyun player view and gates member-only streams behind a paid yearly
 * membership bought with WeChat Pay or Alipay. onCreate reads the stream id and play type,
 * configures the player, checks VIP status for logged-in users, and fetches the pull URL for live
 * play. setPlaySource either shows the membership panel and loads its price, or builds a local
 * source and hands it to the player. A tap on the panel runs login or opens the purchase sheet,
 * then prepay, then the chosen payment SDK, then the success screen. A successful login or payment
 * re-runs the VIP check and stream fetch, which decides again what is shown.
 */
package com.pellavio.module.video.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.google.gson.JsonObject;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.base.BaseActivity;
import com.pellavio.model.IsVipModel;
import com.pellavio.model.LiveMemberCostAllocationModel;
import com.pellavio.model.MusicModel;
import com.pellavio.model.VideoPlayModel;
import com.pellavio.module.activity.PaySuccessedActivity;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.master.mvp.LikePresenter;
import com.pellavio.module.pay.PayResult;
import com.pellavio.musicmanage.music.MusicPlayerContract;
import com.pellavio.musicmanage.music.MusicPlayerPresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.player.IPlayback;
import com.pellavio.player.PlayMode;
import com.pellavio.player.PlaybackService;
import com.pellavio.utils.RxBus;
import com.pellavio.vod.constants.PlayParameter;
import com.pellavio.vod.utils.ScreenUtils;
import com.pellavio.vod.view.download.DownloadDataProvider;
import com.pellavio.vod.view.tipsview.ErrorInfo;
import com.pellavio.vod.widget.AliyunScreenMode;
import com.pellavio.vod.widget.AliyunVodPlayerView;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Besides the player, it implements the music contracts so it can pause background music once the
 * playback service binds.
 */
public class AliyunLivePlayerActivity extends BaseActivity implements MusicPlayerContract.View, IPlayback.Callback {


    /**
     * Only touched in onDestroy, where its pending DOWNLOAD_ERROR messages are removed before the
     * reference is dropped.
     */
    private PlayerHandler playerHandler;

    private static final int DOWNLOAD_ERROR = 1;
    private static final String DOWNLOAD_ERROR_KEY = "error_key";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    @BindView(R.id.video_view)
    AliyunVodPlayerView mAliyunVodPlayerView;

    @BindView(R.id.layout_member_live)
    LinearLayout layoutMemberLive;

    @BindView(R.id.play_text)
    TextView playText;

    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");

    private AliyunScreenMode currentScreenMode = AliyunScreenMode.Small;
    private ErrorInfo currentError = ErrorInfo.Normal;

    private String savePath;
    private String videoId;
    /**
     * Only the value "live" makes onCreate fetch a stream; any other value leaves the player
     * without a source.
     */
    private String playType;//点播还是直播

    private DownloadDataProvider downloadDataProvider;
    /**
     * Starts as an empty model and is replaced by the postVidLive response; the tab adapter is
     * built from it only after that assignment.
     */
    private VideoPlayModel vidModel = new VideoPlayModel();         //视频播放链接后台返回的对象
    /**
     * Stays null until getLiveVipUserCost succeeds, and popPlay returns early while it is null.
     */
    private LiveMemberCostAllocationModel playModel;         //价格会员

    /**
     * Set once postVidLive has stored stream info; getIsVip uses it to know whether a late VIP
     * answer must re-run setPlaySource.
     */
    private boolean isCheck = false;      //云仓库视频是否审核通过
    private LikePresenter likePresenter;
    private boolean isLike = false;       //是否关注该疗养师

    private AliyunVidSts mVidSts = new AliyunVidSts();

    //音乐播放
    private MusicPlayerContract.Presenter mPresenter;
    /**
     * Non-null only between onPlaybackServiceBound and onPlaybackServiceUnbound.
     */
    private IPlayback playback;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    //是否是超级会员
    private boolean isVip = false;
    //支付
    private String payMode;
    /**
     * The what code of the message that callAliPay's worker thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by PayTask.payV2 in callAliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        actionPaymentSuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status 6001 is shown as a cancellation; every other non-9000 status
                        // falls through to a failure toast with the SDK memo.
                        showToast("交易取消");
                    } else {
                        // 其他值判断为支付失败
                        showToast("交易失败：" + payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Matches Build.DEVICE case-insensitively against a fixed list of devices. Because && binds
     * tighter than ||, "V4" and "m1metal" count only with the named manufacturer, while the other
     * names match alone. updatePlayerViewMode skips the fullscreen flags on these devices, and
     * each call writes a log line.
     */
    private boolean isStrangePhone() {
        boolean strangePhone = "mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || "V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER)/*美图v4*/
                || "m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER);/*魅族 watch*/
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + strangePhone);
        return strangePhone;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alivc_live_player);
        // Binding must happen before initAliyunPlayerView and the network callbacks, because they
        // use the injected views.
        ButterKnife.bind(this);
        TimUtil.init(this);
        likePresenter = new LikePresenter(mActivity);

        videoId = getIntent().getStringExtra("videoId");
        playType = getIntent().getStringExtra("playType");
        initAliyunPlayerView();
        // Guests skip the VIP query, so isVip stays false and member-only streams show the
        // purchase panel.
        if (App.getUserModel().isLoginStatus()) {
            getIsVip();  //判定是否是超级会员
        }

        //音频
        new MusicPlayerPresenter(this, this, true).subscribe();

        if (playType.equals("live")) {
            postVidLive();
        }
    }

    /**
     * Runs after each successful postVidLive, so every reload after login or payment installs a
     * new adapter built from the fresh vidModel.
     */
    private void initViewPager() {
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new LiveViewPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * 判断是否是超级会员
     */
    private void getIsVip() {
        // Posts an empty body; the answer sets isVip, which setPlaySource reads.
        OkGoUtil.getInstance().post("https://api.liveapp.example/app/live/vip/current/user", "", mActivity, new IOkCallback<IsVipModel>() {
            @Override
            public void onSuccess(IsVipModel o, Call call, Response response) {
                isVip = o.getVipInfo().isVip();
                // Handles the case where the stream info arrived first and the panel is already
                // showing: a VIP answer then re-runs setPlaySource to hide the panel and start
                // playback.
                if (isCheck && isVip && layoutMemberLive.getVisibility() == View.VISIBLE) {
                    setPlaySource();
                }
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
    protected void onResume() {
        super.onResume();
        // Reapplies the size and system UI flags for the current orientation each time the
        // activity returns to the foreground.
        updatePlayerViewMode();

        if (mAliyunVodPlayerView != null) {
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
        if (mAliyunVodPlayerView != null) {
            /**
             * 活动销毁时请调用mAliyunVodPlayerView的onDestroy
             * 会做一些资源的释放
             */
            mAliyunVodPlayerView.onDestroy();
            // Clearing the field makes the null checks in onKeyDown, onResume, onStop and
            // updatePlayerViewMode skip the released view.
            mAliyunVodPlayerView = null;
        }

        if (playerHandler != null) {
            playerHandler.removeMessages(DOWNLOAD_ERROR);
            playerHandler = null;
        }
        super.onDestroy();

        //音频
        mPresenter.unsubscribe();

    }


    /**
     * 获取直播播放链接
     */
    public void postVidLive() {
        showLoadingDialog(1);
        // Gson serialises the map to a body of the form {"liveId": videoId}.
        ArrayMap params = new ArrayMap();
        params.put("liveId", videoId);
        String json = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.liveapp.example/app/video/live", json, mActivity, new IOkCallback<VideoPlayModel>() {
            @Override
            public void onSuccess(VideoPlayModel o, Call call, Response response) {
                if (o != null) {
                    // The order matters: the static URL and vidModel must be set before
                    // setPlaySource reads them and before the adapter copies vidModel. A null
                    // response leaves all earlier state unchanged.
                    isCheck = true;
                    PlayParameter.PLAY_PARAM_URL = o.getPullStreamUrl();
                    vidModel = o;
                    setPlaySource();
                    initViewPager();
                }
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


    /**
     * String form of the price chosen in getLiveVipUserCost; shown on the pay button and passed to
     * PaySuccessedActivity.
     */
    private String amount;

    /**
     * 直播会员价格
     */
    private void getLiveVipUserCost() {
        OkGoUtil.getInstance().post("https://api.liveapp.example/app/live/vip/user/cost", "", mActivity, new IOkCallback<LiveMemberCostAllocationModel>() {
            @Override
            public void onSuccess(LiveMemberCostAllocationModel o, Call call, Response response) {
                playModel = o;

                // An isSpecial of 0 selects the regular member price, and any other value selects
                // the special price. amount copies whichever price the text shows, so the popup
                // button and the success screen match the panel.
                if (o.getCostAllocation().getIsSpecial() == 0) {
                    playText.setText("开通会员还可观看更多赛事直播，会员超低价 ¥" + o.getCostAllocation().getMemberPrice() + "/年");
                    amount = o.getCostAllocation().getMemberPrice() + "";
                } else {
                    playText.setText("开通会员还可观看更多赛事直播，限时超低价 ¥" + o.getCostAllocation().getSpecialPrice() + "/年");
                    amount = o.getCostAllocation().getSpecialPrice() + "";
                }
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

    //设置播放源
    private void setPlaySource() {
        // A stream is blocked only when its watch limit is exactly "LIMIT_MEMBER" and isVip is
        // false. Every other combination hides the panel and plays.
        if (vidModel.getWatchLimit().equals("LIMIT_MEMBER") && !isVip) {
            layoutMemberLive.setVisibility(View.VISIBLE);
            getLiveVipUserCost();
        } else {
            layoutMemberLive.setVisibility(View.GONE);
            // onStopped reads this static type to decide whether to show the not-started-or-ended
            // tip.
            PlayParameter.PLAY_PARAM_TYPE = "live";
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            // Uses the pull URL that postVidLive stored in PlayParameter.
            asb.setSource(PlayParameter.PLAY_PARAM_URL);
            Uri uri = Uri.parse(PlayParameter.PLAY_PARAM_URL);
            // The title is attached only for rtmp URLs; other schemes are played without one.
            if ("rtmp".equals(uri.getScheme())) {
                asb.setTitle(vidModel.getTitle());
            }
            final AliyunLocalSource mAliyunLocalSource = asb.build();

            // Because autoplay is enabled in initAliyunPlayerView, setting the source is enough to
            // start playback.
            mAliyunVodPlayerView.setLocalSource(mAliyunLocalSource);
        }


    }

    /**
     * 初始化aliyunVodPlayerView
     */
    private void initAliyunPlayerView() {
        //保持屏幕的亮度
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // This local shadows the savePath field and is used only for the cache call below.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        //设置缓存路径及缓存大小

        mAliyunVodPlayerView.setPlayingCache(false, savePath, 60 * 60, 300L);

        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Red);


        //自动播放
        mAliyunVodPlayerView.setAutoPlay(true);
        //设置监听
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        mAliyunVodPlayerView.setNetConnectedListener(new MyNetConnectedListener(this));
        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new MyFrameInfoListener(this));
        mAliyunVodPlayerView.setOnChangeQualityListener(new MyChangeQualityListener(this));
        mAliyunVodPlayerView.setOnStoppedListener(new MyStoppedListener(this));
        mAliyunVodPlayerView.setOrientationChangeListener(new MyOrientationChangeListener(this));
        mAliyunVodPlayerView.setOnUrlTimeExpiredListener(new MyOnUrlTimeExpiredListener(this));
        mAliyunVodPlayerView.enableNativeLog();
    }

    /**
     * Static nested class with a weak reference; the callback is dropped once the activity has
     * been collected.
     */
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<AliyunLivePlayerActivity> activityWeakReference;

        public MyPrepareListener(AliyunLivePlayerActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            AliyunLivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    /**
     * 视频准备完成
     */
    private void onPrepared() {

    }

    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<AliyunLivePlayerActivity> weakReference;

        public MyNetConnectedListener(AliyunLivePlayerActivity weakReferenceActivity) {
            weakReference = new WeakReference<>(weakReferenceActivity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            // Forwards the reconnect flag to onReNetConnected, which takes no action.
            weakReference.get().onReNetConnected(isReconnect);
        }

        @Override
        public void onNetUnConnected() {
            weakReference.get().onNetUnConnected();
        }
    }

    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<AliyunLivePlayerActivity> activityWeakReference;

        public MyCompletionListener(AliyunLivePlayerActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCompletion() {
            AliyunLivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    private void onCompletion() {

    }

    private void onReNetConnected(boolean isReconnect) {

    }

    private void onNetUnConnected() {
        // Records the no-connection state in currentError.
        currentError = ErrorInfo.UnConnectInternet;

    }

    private static class MyFrameInfoListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
        private WeakReference<AliyunLivePlayerActivity> activityWeakReference;

        public MyFrameInfoListener(AliyunLivePlayerActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            AliyunLivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrameStart();
            }
        }
    }

    private void onFirstFrameStart() {
    }

    private static class MyChangeQualityListener implements IAliyunVodPlayer.OnChangeQualityListener {
        private WeakReference<AliyunLivePlayerActivity> activityWeakReference;

        public MyChangeQualityListener(AliyunLivePlayerActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            AliyunLivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualitySuccess(finalQuality);
            }
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
            AliyunLivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualityFail(code, msg);
            }
        }
    }

    /**
     * Only shows a toast; the final quality name is not displayed.
     */
    private void onChangeQualitySuccess(String finalQuality) {
        Toast.makeText(getApplicationContext(), getString(R.string.log_change_quality_success), Toast.LENGTH_SHORT).show();

    }

    void onChangeQualityFail(int code, String msg) {
        Toast.makeText(getApplicationContext(), getString(R.string.log_change_quality_fail), Toast.LENGTH_SHORT).show();

    }


    /**
     * Relays the player's stop event, which for live play usually means the stream stopped
     * sending.
     */
    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<AliyunLivePlayerActivity> activityWeakReference;

        public MyStoppedListener(AliyunLivePlayerActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onStopped() {
            AliyunLivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private void onStopped() {
        // Shows a tip that the live has not started or has ended, but only when setPlaySource has
        // marked the type as "live".
        if ("live".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            mAliyunVodPlayerView.showErrorTipView(0, 0, "当前直播未开始或已经结束");
        }
    }


    /**
     * Resolves the activity but takes no action. Rotation layout is applied by
     * updatePlayerViewMode from onConfigurationChanged, onResume and onWindowFocusChanged.
     */
    private static class MyOrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {
        private final WeakReference<AliyunLivePlayerActivity> weakReference;

        public MyOrientationChangeListener(AliyunLivePlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            AliyunLivePlayerActivity activity = weakReference.get();
        }
    }

    /**
     * 屏幕发生变化后，设置view的变化
     * 这里主要是在全屏转换非全屏时，对原先隐藏的view进行显示
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }

    /**
     * In portrait, leaves fullscreen and sizes the player to the full width with a 16:9 height. In
     * landscape, the player fills the screen, and the fullscreen and immersive flags are added
     * except on devices listed in isStrangePhone.
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //转为竖屏了。
                //显示状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears the
                // immersive flags set in landscape.
                mAliyunVodPlayerView.setSystemUiVisibility(View.VISIBLE);

                //设置view的布局，宽高
                RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                // Height is width times 9/16, truncated; for example, a 1080 px wide screen gives
                // 607.5, which becomes 607.
                aliVcVideoViewLayoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //转到横屏了。
                //隐藏状态栏
                if (!isStrangePhone()) {
                    //全屏
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                            .FLAG_FULLSCREEN);

                    //设置View的状态
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View
                            .SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }

                //设置view的布局，宽高
                RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player view gets the key first. If it returns false, the activity also returns false
        // and skips default handling; if it returns true, or the view is gone, the normal activity
        // handling runs.
        if (mAliyunVodPlayerView != null && !mAliyunVodPlayerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Layout and UI flags are reapplied on every focus change, for example after the purchase
        // popup or a dialog closes.
        updatePlayerViewMode();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the storage request is handled here, and a denial just shows a toast; other
            // codes go to the superclass.
            case REQUEST_EXTERNAL_STORAGE:
                //缓存需要sd卡读写权限
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(AliyunLivePlayerActivity.this, "没有sd卡读写权限, 无法下载", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setPresenter(MusicPlayerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onPlaybackServiceBound(PlaybackService service) {
        playback = service;
        // Registers for music callbacks, then pauses music only if it is playing with a current
        // song, so the stream audio plays alone.
        playback.registerCallback(this);
        if (playback.isPlaying() && playback.getPlayingSong() != null) {
            playback.pause();
        }
    }

    @Override
    public void onPlaybackServiceUnbound() {
        // Unregisters first, then drops the reference, so no further callbacks reach this
        // activity.
        playback.unregisterCallback(this);
        playback = null;
    }

    /**
     * The music callbacks below ignore their events; the only music action here is the pause on
     * bind.
     */
    @Override
    public void handleError(Throwable error) {

    }

    @Override
    public void onSwitchLast(@Nullable MusicModel last) {

    }

    @Override
    public void onSwitchNext(@Nullable MusicModel next) {

    }

    @Override
    public void onComplete(@Nullable MusicModel next) {

    }

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {

    }

    @Override
    public void onSongSetAsFavorite(@NonNull MusicModel song) {

    }

    @Override
    public void onSongUpdated(@Nullable MusicModel song) {

    }

    @Override
    public void updatePlayMode(PlayMode playMode) {

    }

    @Override
    public void updateFavoriteToggle(boolean isFavoriteSong) {

    }

    @Override
    public void updatePlayToggle(boolean isPlaying) {

    }


    /**
     * Holds the activity weakly and handles no message codes; every message falls to the default
     * case.
     */
    private static class PlayerHandler extends Handler {

        private final WeakReference<AliyunLivePlayerActivity> mActivty;

        /**
         * 构造一个Handler
         *
         * @param activity
         */
        public PlayerHandler(AliyunLivePlayerActivity activity) {
            mActivty = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AliyunLivePlayerActivity activity = mActivty.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {

                    default:
                        break;
                }
            }
        }
    }

    @OnClick(R.id.play_text)
    public void onViewClicked() {
        // Guests go to LoginActivity with code 101, and onActivityResult then re-runs the VIP
        // check and stream fetch. Logged-in users get the purchase sheet.
        if (!App.getUserModel().isLoginStatus()) {

            startActivityForResult(new Intent(mContext, LoginActivity.class), 101);
        } else {
            popPlay();

        }

    }


    private void popPlay() {
        // Reset to WeChat every time the sheet opens, so a choice from an earlier sheet is not
        // carried over.
        payMode = "WECHAT";
        if (playModel == null) {
            return;
        }

        View parent = View.inflate(this, R.layout.window_live_member_play, null);
        TextView btn = parent.findViewById(R.id.play_price_btn);
        TextView txt_member_benefits = parent.findViewById(R.id.txt_member_benefits);
        TextView member_price_info = parent.findViewById(R.id.member_price_info);
        TextView amount_play = parent.findViewById(R.id.text_amount);
        TextView text_member_amount = parent.findViewById(R.id.text_member_amount);
        ImageView play_img_close = parent.findViewById(R.id.img_close);
        TextView play_text2 = parent.findViewById(R.id.text2);
        RadioGroup rg_pog = parent.findViewById(R.id.radio_group_play);

        // For the regular price, the discount line and struck-through price are hidden. For a
        // special price, the sheet shows the saving as member minus special price; for example,
        // 198 and 98 give a 100 yuan saving, with the member price struck through.
        if (playModel.getCostAllocation().getIsSpecial() == 0) {
            member_price_info.setText("会员超低价");
            amount_play.setText(playModel.getCostAllocation().getMemberPrice() + "");
            text_member_amount.setVisibility(View.GONE);
            play_text2.setVisibility(View.GONE);
        } else {
            amount_play.setText(playModel.getCostAllocation().getSpecialPrice() + "");
            member_price_info.setText("直降" + (playModel.getCostAllocation().getMemberPrice() - playModel.getCostAllocation().getSpecialPrice()) + "元");

            text_member_amount.setVisibility(View.VISIBLE);
            play_text2.setVisibility(View.VISIBLE);

            text_member_amount.setText("¥" + playModel.getCostAllocation().getMemberPrice());
            // setFlags replaces all paint flags, so antialiasing has to be set again alongside the
            // strike-through.
            text_member_amount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线

        }

        // Uses amount from getLiveVipUserCost, so the button repeats the price in the panel text.
        btn.setText("立即支付" + amount + "元");
        txt_member_benefits.setText(playModel.getCostAllocation().getMemberBenefits());
        final PopupWindow popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes the key and touch input, and outside taps do not dismiss it;
        // only the close icon or the pay button do.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x30000000)); //要为popWindow设置一个背景才有效
        // Anchored at the bottom of the view with id layout_mian.
        popupWindow.showAtLocation((View) findViewById(R.id.layout_mian), Gravity.BOTTOM, 0, 0);
        rg_pog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Alipay button selects WeChat.
                if (checkedId == R.id.radio_alipay_play) {
                    payMode = "ALIPAY";
                } else {
                    payMode = "WECHAT";
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes right away; the loading dialog from postPrePay covers the wait
                // for the server.
                postPrePay();
                popupWindow.dismiss();
            }
        });
        play_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 预支付
     */
    public void postPrePay() {
        showLoadingDialog();
        ArrayMap params = new ArrayMap();
        // Sends a body of the form {"type": "LIMIT_MEMBER", "payMode": payMode}.
        params.put("type", "LIMIT_MEMBER");
        params.put("payMode", payMode);

        String json = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.liveapp.example/app/pay/pre/pay", json, mActivity, new IOkCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject o, Call call, Response response) {

                // The "info" field has a different shape per mode: a JSON object of WeChat request
                // fields, or a single Alipay order string.
                if (payMode.equals("WECHAT")) {
                    JsonObject data = o.get("info").getAsJsonObject();
                    //调用微信支付
                    callWechatPay(data);
                } else if (payMode.equals("ALIPAY")) {
                    String orderStr = o.get("info").getAsString();
                    //调用支付宝支付
                    callAliPay(orderStr);
                }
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

    /**
     * 【立即购买】微信支付
     */
    @SuppressLint("CheckResult")
    public void callWechatPay(JsonObject data) {
        // Server data without a "retcode" field is treated as a valid WeChat order; otherwise, its
        // "retmsg" is shown as an error.
        if (data != null && !data.has("retcode")) {
            PayReq request = new PayReq();
            request.appId = data.get("appid").getAsString();
            request.partnerId = data.get("partnerid").getAsString();
            request.prepayId = data.get("prepayid").getAsString();
            request.nonceStr = data.get("noncestr").getAsString();
            request.timeStamp = data.get("timestamp").getAsString();
            request.packageValue = data.get("package").getAsString();
            request.sign = data.get("sign").getAsString();
            request.extData = "app data"; // optional
            // The WeChat API is created and registered with the appid returned by the server
            // before sendReq opens the WeChat payment.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, request.appId);
            msgApi.registerApp(request.appId);
            msgApi.sendReq(request);

            // The result arrives later as a BaseResp event on RxBus, not from sendReq.
            RxBus.getInstance().register(BaseResp.class).subscribe(new Consumer<BaseResp>() {
                @Override
                public void accept(BaseResp baseResp) throws Exception {
                    // Events that arrive after the activity is destroyed are ignored, so no toast
                    // or navigation runs on a dead screen.
                    if (isDestroyed()) {
                        return;
                    }
                    // Only payment responses count. errCode 0 leads to the success screen, -1
                    // shows a failure with errStr, and -2 shows a cancellation; any other code is
                    // only logged.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                        if (baseResp.errCode == 0) {
                            actionPaymentSuccess();
                        } else if (baseResp.errCode == -1) {
                            showToast("交易失败：" + baseResp.errStr);
                        } else if (baseResp.errCode == -2) {
                            showToast("交易取消");
                        }
                        Log.i(TAG, "accept: " + baseResp.errCode + "  " + baseResp.errStr);
                    }
                }
            });

        } else {
            String error = data.get("retmsg").getAsString();
            Log.d("PAY_GET", "返回错误:" + error);
            showToast("返回错误:" + error);
        }
    }

    /**
     * 调用支付宝支付
     *
     * @param orderInfo
     */
    public void callAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the Alipay flow ends, and true asks the SDK to show its own
                // loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result map goes back to the main thread through mHandler under SDK_PAY_FLAG,
                // where the status code is read.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void actionPaymentSuccess() {
        // Passes the displayed price string; request code 105 brings the user back to
        // onActivityResult.
        Intent activityIntent = new Intent(this, PaySuccessedActivity.class);
        activityIntent.putExtra("amount", amount);//价格
        startActivityForResult(activityIntent, 105);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful login (101) or payment (105), both requests run in parallel. If the
        // VIP answer lands first, postVidLive's setPlaySource sees the new isVip. If the stream
        // lands first, getIsVip re-runs setPlaySource. Other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 101) {
            getIsVip();  //判定是否是超级会员
            postVidLive();

        } else if (requestCode == 105 && resultCode == RESULT_OK) {
            getIsVip();  //判定是否是超级会员
            postVidLive();
        }
    }

    /**
     * Two fixed tabs: comments, built from vidModel, and the notice text from its remarks.
     * getCount uses the title array, whose two entries match the two fragments.
     */
    class LiveViewPagerAdapter extends FragmentPagerAdapter {
        String[] title = new String[]{"互动", "公告"};
        ArrayList<Fragment> mFragmentArrayList = new ArrayList<Fragment>();

        public LiveViewPagerAdapter(FragmentManager fm) {
            super(fm);

            mFragmentArrayList.add(new LiveCommentFragment(vidModel));


            String notice = vidModel.getRemarks();
            // A missing remark becomes an empty notice rather than null.
            if (notice == null) {
                notice = "";
            }
            mFragmentArrayList.add(new LiveNoticeFragment(notice));
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    /**
     * Forwards the URL-expiry event to onUrlTimeExpired, which takes no action.
     */
    private static class MyOnUrlTimeExpiredListener implements IAliyunVodPlayer.OnUrlTimeExpiredListener {

        WeakReference<AliyunLivePlayerActivity> weakReference;

        public MyOnUrlTimeExpiredListener(AliyunLivePlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onUrlTimeExpired(String vid, String type) {
            weakReference.get().onUrlTimeExpired(vid, type);
        }
    }

    private void onUrlTimeExpired(String vid, String type) {

    }
}
