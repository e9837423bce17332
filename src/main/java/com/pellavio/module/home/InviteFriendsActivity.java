/*
 * Shows the user's invite page. On create it fetches the invite data, then sets a background, a
 * progress bar toward a reward and the QR code images from it. Share sends a WeChat mini-program
 * card carrying the invite code. Save renders the QR layout to a PNG on a background thread and
 * hands the path to a main-thread handler, which adds the image to the gallery. Exchange posts an
 * award request once enough invites are counted, and a successful exchange returns RESULT_OK and
 * closes the screen.
 */
package com.pellavio.module.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.model.InviteFriendsModel;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.ToastUtil;
import com.pellavio.utils.imageLoad.ImageLoader;
import com.pellavio.view.TipsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 邀请好友
 */
public class InviteFriendsActivity extends BaseActivity {
    @BindView(R.id.layout_background_img)
    LinearLayout layoutBackgroundImg;
    @BindView(R.id.relative_bg_img)
    RelativeLayout relativeBgImg;
    @BindView(R.id.text_successfully_invited_number)
    TextView textSuccessfullyInvitedNumber;
    @BindView(R.id.text_successfully_invited_total_number)
    TextView textSuccessfullyInvitedTotalNumber;
    @BindView(R.id.seekbar_show)
    SeekBar seekbarShow;
    @BindView(R.id.img_qr_code)
    ImageView imgQrCode;
    @BindView(R.id.btn_exchange_award)
    TextView btnExchangeAward;
    @BindView(R.id.center_layout)
    RelativeLayout centerLayout;
    @BindView(R.id.text_invited)
    TextView textInvited;
    @BindView(R.id.img_save_qr_code)
    ImageView imgSaveQrCode;
    @BindView(R.id.layout_save_qr)
    LinearLayout layoutSaveQr;
    /**
     * Set only when postInvite succeeds and null until then. share() reads it inside its callback,
     * so it shares nothing before the data has loaded.
     */
    private InviteFriendsModel obj;
    /**
     * Starts false and only showView sets it to true, when the invited count reaches the target;
     * nothing sets it back to false.
     */
    private boolean isConvert = false;   //是否能兑换福利

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        ButterKnife.bind(this);
        // The request is asynchronous, so the views keep their layout defaults until onSuccess
        // calls showView.
        postInvite();
    }

    @OnClick({R.id.text_btn_save, R.id.text_btn_share, R.id.img_back_btn, R.id.btn_exchange_award})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_btn_save:
                // Renders layoutSaveQr as it is currently drawn. saveMyBitmap builds the file path
                // itself, so each save overwrites the previous qrcode.png.
                Bitmap bitmap = createViewBitmap(layoutSaveQr);
                saveMyBitmap("qrCode", bitmap);
                break;
            case R.id.text_btn_share:
                share();
                break;
            case R.id.img_back_btn:
                finish();
                break;
            case R.id.btn_exchange_award:
                // Before the data loads, when the count is short, or when the award is already
                // converted, isConvert is false and only the toast shows.
                if (isConvert) {
                    postExchangeAward();
                } else {
                    ToastUtil.showToast(mContext, "您邀请的人数还不足");
                }
                break;
            default:
                break;
        }
    }

    private void share() {
        if (obj == null) {
            ToastUtil.showToast(mContext, "邀请信息未加载，请稍后再试");
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("点击加入舞友圈，获取更多精彩资讯");
        // Naming one platform sends the share straight to WeChat instead of listing every
        // platform.
        oks.setPlatform(Wechat.NAME);
        // text是分享文本
        oks.setText("点击加入舞友圈，获取更多精彩资讯");

        // 分享图片
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.invite_pictuer_share);
        oks.setImageData(icon);
        String imageUrl = "http://files.dance-app.example/mappingServicedev/file/1561689279_img.png";
        oks.setUrl(imageUrl);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 然后在回调里面判断分享的平台，再根据回调的平台去设置不同的分享内容
                if (platform.getName().equals("Wechat")) {
                    paramsToShare.setShareType(11);  // 小程序分享类型
                    paramsToShare.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
                    // The invite code goes in the query string, so a code of AB12 yields
                    // pages/myMessage/main?inviteCode=AB12.
                    paramsToShare.setWxPath("pages/myMessage/main?inviteCode=" + obj.getInviteCode());  // 小程序跳转页面
                }
            }
        });
        // 启动分享GUI
        oks.show(mContext);
    }

    private void postInvite() {
        OkGoUtil.getInstance().get("https://api.dance-app.example/app/invite/user", mActivity, new IOkCallback<InviteFriendsModel>() {
            @Override
            public void onSuccess(InviteFriendsModel obj, Call call, Response response) {
                InviteFriendsActivity.this.obj = obj;
                showView();
            }

            @Override
            public void onFinish() {
                InviteFriendsActivity.this.dismissLoadingDialog();
            }

            // Errors are ignored here. obj stays null, so share shows its not-loaded toast and the
            // exchange button keeps showing the shortfall toast.
            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    private void postExchangeAward() {
        // The request is sent with an empty string body, and the response body is never read.
        OkGoUtil.getInstance().post("https://api.dance-app.example/app/live/vip/user/exchange/award", "", mActivity, new IOkCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject obj, Call call, Response response) {
                TipsDialog.showTips(mContext, "兑换成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is set only after the user taps the success dialog, just
                        // before the screen closes.
                        InviteFriendsActivity.this.setResult(RESULT_OK);
                        InviteFriendsActivity.this.finish();
                    }
                });

            }

            @Override
            public void onFinish() {
                InviteFriendsActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showView() {
        if (obj != null) {
            // There are three layouts. With no award, the share background shows and the progress
            // area is hidden, and an award already converted looks the same. An award not yet
            // converted shows the VIP background with progress.
            if (obj.getAwardFlag()) {
                if (obj.getConvertFlag()) {
                    relativeBgImg.setBackgroundResource(R.drawable.bg_invite_friends_share);
                    centerLayout.setVisibility(View.GONE);
                } else {
                    relativeBgImg.setBackgroundResource(R.drawable.bg_invite_friends_vip);
                    centerLayout.setVisibility(View.VISIBLE);
                    // Example: with a target of 5 and 3 invited, the bar shows 3 of 5, the texts
                    // read "3" and "/5", and isConvert stays false. At 5 or more invited it
                    // becomes true. A target of 0 makes any count qualify.
                    seekbarShow.setMax(obj.getInviteUserTimes());
                    seekbarShow.setProgress(obj.getHasInviteUserTimes());
                    textSuccessfullyInvitedNumber.setText(obj.getHasInviteUserTimes() + "");
                    textSuccessfullyInvitedTotalNumber.setText("/" + obj.getInviteUserTimes());
                    if (obj.getHasInviteUserTimes() >= obj.getInviteUserTimes()) {
                        isConvert = true;
                    }
                }
            } else {
                centerLayout.setVisibility(View.GONE);
                relativeBgImg.setBackgroundResource(R.drawable.bg_invite_friends_share);
            }

            // Both QR views load the same URL, so the saved layout carries the same code as the
            // one on screen.
            ImageLoader.show(imgQrCode, obj.getAppletQrCodeUrl());
            ImageLoader.show(imgSaveQrCode, obj.getAppletQrCodeUrl());
            textInvited.setText(obj.getUserName() + "诚邀您加入");
        }
    }

    //创建图片
    public Bitmap createViewBitmap(View v) {
        // Uses the view's current size, so it must run after layout; a width or height of 0 makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    //保存图片到本地
    public void saveMyBitmap(final String bitName, final Bitmap bitmap) {

        // The file is written off the main thread, and the path returns through handler, so the
        // gallery insert and toast run on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file;
                try {
                    String saveFile = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    // The path is fixed, so each save replaces qrcode.png at the root of external
                    // storage.
                    file = new File(saveFile + "/" + "qrcode" + ".png");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    Message msg = Message.obtain();
                    msg.obj = file.getPath();
                    handler.sendMessage(msg);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String fileName = (String) msg.obj;
            String[] imgURL = fileName.split("/");
            // The last path segment becomes the gallery title, so a path ending in /qrcode.png
            // gives qrcode.png.
            String name = imgURL[imgURL.length - 1];
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), fileName, name, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.parse("file://" + fileName);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            showToast("图片保存图库成功");
        }
    };

}
