// Stand-in for Tencent IM SDK's TIMUserConfig: the session's listeners (in-process there is no forced logout or refresh).
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMConnListener connListener;
    TIMGroupEventListener groupEventListener;

    public TIMUserConfig() {
    }

    protected TIMUserConfig(TIMUserConfig config) {
        connListener = config.connListener;
        groupEventListener = config.groupEventListener;
    }

    /**
     * Ignores the listener here, whereas the SDK keeps it to report forced logout and expired
     * signatures.
     */
    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        return this;
    }
}
