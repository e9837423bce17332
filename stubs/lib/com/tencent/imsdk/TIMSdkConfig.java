// Stand-in for Tencent IM SDK's TIMSdkConfig (the app id names no server here).
package com.tencent.imsdk;

public class TIMSdkConfig {
    public TIMSdkConfig(int sdkAppId) {
    }
}
