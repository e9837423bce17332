/*
 * Screen that confirms payment for a list of enrolled events and runs one of three payment
 * channels. onCreate reads the events, payMode and amount from the Intent, and initView joins the
 * enroll record ids and lists the event names. Tapping trade posts those ids and payMode to a
 * pre-pay endpoint, then hands the returned info to WeChat (the result arrives as a BaseResp on
 * RxBus), to Alipay (a background thread posts the result to mHandler) or to the PayPal drop-in
 * (the result comes back in onActivityResult and its nonce is posted to the server). Each
 * successful channel calls actionPaymentSuccess. The success screen it opens returns through
 * request code 105, which finishes this screen with RESULT_OK.
 */
package com.pellavio.module.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.google.gson.JsonObject;
import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.module.activity.adapter.ActivityNameAdapter;
import com.pellavio.module.activity.model.EventModel;
import com.pellavio.module.pay.PayResult;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.RxBus;
import com.pellavio.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ConfirmBusinessActivity extends BaseActivity {

    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.lv_activity)
    ListView lvActivity;
    @BindView(R.id.txt_recipient_party)
    TextView txtRecipientParty;

    /**
     * Request code for the PayPal drop-in screen. It differs from 105, which onActivityResult uses
     * for the success screen.
     */
    private final int REQUEST_CODE_PAYPAL = 0x1001;
    /**
     * payMode from the Intent is compared with these strings. A payMode that matches none of them
     * makes the pre-pay success callback do nothing.
     */
    private String PAY_TYPE_PAYPAL = "PAYPAL";
    private String PAY_TYPE_WECHAT = "WECHAT";
    private String PAY_TYPE_ALIPAY = "ALIPAY";

    private List<EventModel> events;
    /**
     * Filled by initView as a comma-separated id list that both server requests send. It starts
     * empty, so with ids 11 and 12 the result is "11,12", assuming Utils.notBlank is false for the
     * empty start.
     */
    private String enrollRecordIds = "";
    private String amount;
    private String payMode;

    /**
     * Message.what tag that marks the Alipay result posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    //paypal交易信息
    private JsonObject orderInfo;
    /**
     * Subscription to BaseResp events on RxBus. It is replaced on each WeChat call and disposed in
     * onDestroy.
     */
    private Disposable wechatResult;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        actionPaymentSuccess();
                    } else {
                        // Status 6001 shows a cancel toast. Any other status except 9000 shows a
                        // failure toast with the memo.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("交易取消");
                        } else {
                            showToast("交易失败：" + payResult.getMemo());
                        }
                    }
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_business);
        ButterKnife.bind(this);
        titleName.setText("确认交易");
        // The events extra must be present, because initView iterates over it and a null list
        // throws NullPointerException there.
        events = (List<EventModel>) getIntent().getSerializableExtra("events");
        payMode = getIntent().getStringExtra("payMode");
        // amount is kept only so it can be passed on to PaySuccessedActivity.
        amount = getIntent().getStringExtra("amount");
        initView();
    }

    private void initView() {

        // Each event's enroll record id is appended, with a comma before every id after the first.
        for (EventModel eventModel : events) {
            if (Utils.notBlank(enrollRecordIds)) {
                enrollRecordIds += ",";
            }
            enrollRecordIds += eventModel.getEnrollRecordId();
        }
        // The name list is built in the same order as the events, so row order matches the joined
        // id order.
        ActivityNameAdapter activityNameAdapter = new ActivityNameAdapter(ConfirmBusinessActivity.this);
        List<String> names = new ArrayList<>();
        for (EventModel eventModel : events) {
            names.add(eventModel.getActivityName());
        }
        activityNameAdapter.setList(names);
        lvActivity.setAdapter(activityNameAdapter);
    }

    @OnClick({R.id.btn_back, R.id.btn_trade})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back reports RESULT_CANCELED to the caller without starting any payment.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_trade:
                postPrePay();
                break;
            default:
                break;
        }
    }


    /**
     * Posts enrollRecordIds and payMode as JSON. The callback's onFinish dismisses the loading
     * dialog shown here, whichever way the request ends.
     */
    public void postPrePay() {
        showLoadingDialog();
        Map<String, Object> params = new ArrayMap<>();
        params.put("enrollRecordIds", enrollRecordIds);
        params.put("payMode", payMode);
        String json = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.service-host.example/app/pay/pre/pay", json, mActivity, new IOkCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject response, Call call, Response response1) {
                // The shape of "info" depends on the mode: an object of WeChat fields, a string
                // for Alipay, or an object with token and tradeNo for PayPal. orderInfo is kept
                // because postPaypalResult later reads tradeNo from it.
                if (PAY_TYPE_WECHAT.equals(payMode)) { //微信
                    JsonObject info = response.get("info").getAsJsonObject();
                    callWechatPay(info);
                } else if (PAY_TYPE_ALIPAY.equals(payMode)) { //支付宝
                    String info = response.get("info").getAsString();
                    callAliPay(info);
                } else if (PAY_TYPE_PAYPAL.equals(payMode)) { //paypal
                    orderInfo = response.get("info").getAsJsonObject();
                    callPaypal(orderInfo.get("token").getAsString());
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


    @SuppressLint("CheckResult")
    public void callWechatPay(JsonObject info) {
        // A response that carries retcode is treated as an error, and its retmsg is logged and
        // shown.
        if (info == null || info.has("retcode")) { //返回错误
            String error = info.get("retmsg").getAsString();
            Log.d("PAY_GET", "返回错误:" + error);
            showToast("返回错误:" + error);
        } else {
            // Every key read below must exist in info. Otherwise get returns null and getAsString
            // throws.
            final PayReq req = new PayReq();
            req.appId = info.get("appid").getAsString();
            req.partnerId = info.get("partnerid").getAsString();
            req.prepayId = info.get("prepayid").getAsString();
            req.nonceStr = info.get("noncestr").getAsString();
            req.timeStamp = info.get("timestamp").getAsString();
            req.packageValue = info.get("package").getAsString();
            req.sign = info.get("sign").getAsString();
            req.extData = "app data";
            // The app id is registered with the API before sendReq hands the request to WeChat.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, req.appId);
            api.registerApp(req.appId);
            api.sendReq(req);

            // The earlier subscription is disposed so repeated trade taps do not stack listeners,
            // and each BaseResp triggers at most one success flow.
            if (wechatResult != null) wechatResult.dispose();
            wechatResult = RxBus.getInstance().register(BaseResp.class).subscribe(new Consumer<BaseResp>() {
                @Override
                public void accept(BaseResp resp) throws Exception {
                    //页面销毁，不刷新
                    if (isDestroyed()) {
                        return;
                    }
                    // Only responses whose type is 5 are handled. errCode 0 leads to success, -1
                    // shows errStr and -2 shows a cancel toast, while other codes are only logged.
                    if (resp.getType() == 5) { //微信支付
                        if (resp.errCode == 0) {
                            actionPaymentSuccess();
                        } else {
                            if (resp.errCode == -1) {
                                showToast("交易失败：" + resp.errStr);
                            } else if (resp.errCode == -2) {
                                showToast("交易取消");
                            }
                        }
                        Log.i(TAG, "accept: " + resp.errCode + "  " + resp.errStr);
                    }
                }
            });
        }
    }


    /**
     * payV2 runs on a new thread. Its result map is handed back through mHandler with the tag
     * SDK_PAY_FLAG.
     */
    public void callAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 调用paypal支付
     *
     * @param token 客户端令牌
     */
    private void callPaypal(String token) {
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(token);
        try {
            startActivityForResult(dropInRequest.getIntent(ConfirmBusinessActivity.this), REQUEST_CODE_PAYPAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message drops an Alipay result that has not yet been handled, so
        // handleMessage does not run after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Lets go of the WeChat result subscription, which would keep this screen alive.
        if (wechatResult != null) wechatResult.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYPAL) {
            if (resultCode == RESULT_OK) {
                // The drop-in result's nonce is forwarded to the server together with tradeNo to
                // complete the PayPal payment.
                DropInResult dropInResult = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                String nonce = dropInResult.getPaymentMethodNonce().getNonce();
                Log.i(TAG, "onPaymentMethodNonceCreated");
                postPaypalResult(nonce);
            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "onCancel: " + requestCode);
                showToast("交易取消");
                dismissLoadingDialog();
            } else {
                // For any other result code the drop-in error extra is read. The nested credit
                // card and expiration month lookups only log a message, and a failure toast is
                // always shown.
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                if (error instanceof ErrorWithResponse) {
                    ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
                    BraintreeError cardErrors = errorWithResponse.errorFor("creditCard");
                    if (cardErrors != null) {
                        BraintreeError expirationMonthError = cardErrors.errorFor("expirationMonth");
                        if (expirationMonthError != null) {
                            Log.i(TAG, "onError: " + expirationMonthError.getMessage());
                        }
                    }
                }
                showToast("交易失败");
                dismissLoadingDialog();
                error.printStackTrace();
            }
        } else if (requestCode == 105) {
            if (resultCode == RESULT_OK) { //支付成功 跳转
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Needs orderInfo set by the PayPal branch of postPrePay, since tradeNo is read from it.
     * Success goes on to actionPaymentSuccess, and any error shows the timeout toast.
     */
    public void postPaypalResult(String nonce) {
        showLoadingDialog();
        Map<String, Object> params = new ArrayMap<>();
        params.put("enrollRecordIds", enrollRecordIds);
        params.put("tradeNo", orderInfo.get("tradeNo").getAsString());
        params.put("methodNonce", nonce);
        String json = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.service-host.example/app/pay/paypal/notify/url", json, mActivity, new IOkCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject response, Call call, Response response1) {
                actionPaymentSuccess();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast("支付失败：网络超时");
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 支付成功
     */
    public void actionPaymentSuccess() {
        // Every payment channel ends here. amount goes to the success screen, and its result comes
        // back under request code 105.
        Intent intent = new Intent(ConfirmBusinessActivity.this, PaySuccessedActivity.class);
        intent.putExtra("amount", amount);
        ConfirmBusinessActivity.this.startActivityForResult(intent, 105);
    }

}
