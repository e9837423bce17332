/*
 * Relays the outcome of a WeChat payment: the intent WeChat opens this screen with goes to the
 * SDK's handleIntent, which dispatches to onReq or onResp here, and each response is posted on the
 * app's RxBus.
 */
package com.pellavio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.pellavio.utils.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把微信返回的 BaseResp 发到 RxBus，由发起支付的页面处理。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // The screen sets no content view and closes as soon as the intent has been handed over.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        RxBus.getInstance().post(resp);
    }
}
