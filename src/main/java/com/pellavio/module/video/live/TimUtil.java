/*
 * Sets up the Tencent Cloud IM SDK at app start. init initializes TIMManager with the application
 * context, then installs a user config whose listeners only write log lines. Those listeners cover
 * forced logout, signature expiry, connection changes, group tips and conversation refresh. Read
 * receipts are turned off through the message extension wrapper before the config is installed.
 * Nothing runs outside the main process, so other app processes leave the SDK uninitialized.
 */
package com.pellavio.module.video.live;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.session.SessionWrapper;

import java.util.List;

/**
 *
 * IM聊天相关
 */

public class TimUtil {
    /**
     * Log tag shared by every listener callback below.
     */
    private static final String tag = "TimSdkUtil";
    // 腾讯云 IM 的 SDKAppID
    private static final int SDK_APP_ID = 0;
    private TimUtil() {}

    /**
     * Any Context may be passed, because only its application context is handed to the SDK. Both
     * the main-process check and TIMManager.init use that application context.
     */
    public static void init(Context context) {
        // 初始化SDK基本配置
        if (SessionWrapper.isMainProcess(context.getApplicationContext())) {
            // The manager is initialized first, and the user config is set on the same instance
            // afterwards.
            TIMSdkConfig config = new TIMSdkConfig(SDK_APP_ID);
            TIMManager.getInstance().init(context.getApplicationContext(), config);
            // 初始化 Config 对象
            TIMUserConfig userConfig = new TIMUserConfig();
            // 设置用户状态变化的监听器
            userConfig.setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public void onForceOffline() {
                    Log.i(tag, "onForceOffline");
                }

                @Override
                public void onUserSigExpired() {
                    Log.i(tag, "onUserSigExpired");
                }
            })
                    // 设置连接状态事件监听器
                    .setConnectionListener(new TIMConnListener() {
                        @Override
                        public void onConnected() {
                            Log.i(tag, "onConnected");
                        }

                        @Override
                        public void onDisconnected(int code, String desc) {
                            Log.i(tag, "onDisconnected");
                        }

                        @Override
                        public void onWifiNeedAuth(String name) {
                            Log.i(tag, "onWifiNeedAuth");
                        }
                    })
                    // 设置群事件监听器
                    .setGroupEventListener(new TIMGroupEventListener() {
                        @Override
                        public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                            // Only the tip type is logged, and the element's other data is
                            // ignored.
                            Log.i(tag, "onGroupTipsEvent, type: " + elem.getTipsType());
                        }
                    })
                    // 设置会话刷新监听器
                    .setRefreshListener(new TIMRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i(tag, "onRefresh");
                        }

                        @Override
                        public void onRefreshConversation(List<TIMConversation> conversations) {
                            // Only the number of refreshed conversations is logged.
                            Log.i(tag, "onRefreshConversation, conversation size: " + conversations.size());
                        }
                    });
            // The extension wraps userConfig, so the listeners set above go with it. The wrapper,
            // not userConfig itself, is what gets installed.
            TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig);
            // 禁用消息已读回执
            ext.enableReadReceipt(false);
            // 将 Config 设置到 manager 中。
            TIMManager.getInstance().setUserConfig(ext);
        }

    }

}
