/*
 * Loads one "master talk" post by id and renders it: the author avatar and name, the time,
 * expandable text, an image grid, like and share counts, and a grid of users who liked it.
 * onCreate reads the id and starts getMasterTalksDetail, whose success callback hands the model to
 * initView. initView fills the views and installs click handlers that capture that model. A like
 * or unlike goes through LikePresenter, flips the model's state and reloads the whole detail. A
 * share reports the chosen platform to the server after the share UI finishes, then bumps only the
 * share count.
 */
package com.pellavio.module.master;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonElement;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.base.BaseActivity;
import com.pellavio.model.MasterTalkModel;
import com.pellavio.module.master.adapter.MasterPraiseListAdapter;
import com.pellavio.module.master.mvp.LikePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.ToastUtil;
import com.pellavio.utils.DateUtils;
import com.pellavio.utils.imageLoad.ImageLoader;
import com.pellavio.view.ExpandTextView;
import com.pellavio.view.GridViewForScrollView;
import com.pellavio.view.ninegridlayout.NineGridTestLayout;
import com.pellavio.vod.utils.ScreenUtils;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class MasterItemInfoActivity extends BaseActivity {
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.txt_master_name)
    TextView txtMasterName;
    @BindView(R.id.txt_content)
    ExpandTextView txtContent;
    @BindView(R.id.nine_grid_layout)
    NineGridTestLayout nineGridLayout;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.txt_pv)
    TextView txtPv;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_share_num)
    TextView txtShareNum;
    @BindView(R.id.layout_share)
    LinearLayout layoutShare;
    @BindView(R.id.img_like)
    ImageView imgLike;
    @BindView(R.id.txt_like_num)
    TextView txtLikeNum;
    @BindView(R.id.layout_like)
    LinearLayout layoutLike;
    @BindView(R.id.gv_img_list)
    GridViewForScrollView gvImgList;
    @BindView(R.id.tv_txt)
    TextView tvTxt;
    private String masterId;
    /**
     * Sends the like, unlike and share requests used by the click handlers in initView.
     */
    private LikePresenter mLikePresenter;//点赞、分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_item_info);
        ButterKnife.bind(this);
         // The "masterId" extra is sent to the server as masterTalkId, so it identifies the post,
         // not its author.
         masterId = getIntent().getStringExtra("masterId");
        titleName.setText("大咖说");
        mLikePresenter = new LikePresenter(mActivity);
        getMasterTalksDetail();

    }

    @OnClick(R.id.layout_title_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
        }
    }


    /**
     * Also called again after each successful like or unlike, so the screen is rebuilt from fresh
     * server data.
     */
    public void getMasterTalksDetail() {
        ArrayMap<String, Object> parameter = new ArrayMap<>();
        parameter.put("masterTalkId", masterId);
        // The body is a JSON object with one key, for example {"masterTalkId":"12"}.
        String param_str = mGson.toJson(parameter);

        OkGoUtil.getInstance().post("https://api.appserver.example/app/master/talk/query/master/talks/detail", param_str, mActivity, new IOkCallback<MasterTalkModel>() {
            @Override
            public void onSuccess(MasterTalkModel obj, Call call, Response response) {
                // A null model leaves the screen as it was; errors are ignored, and the loading
                // dialog is still dismissed in onFinish.
                if (obj != null) {
                    initView(obj);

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
     * Each call sets new listeners that capture the model passed in, so after a reload the
     * handlers act on the newest data.
     */
    private void initView(final MasterTalkModel masterTalkModel) {
        // The liker grid and its caption are shown only when the user list is non-empty.
        if (masterTalkModel.getUser() != null && masterTalkModel.getUser().size() > 0) {
            tvTxt.setVisibility(View.VISIBLE);
            gvImgList.setVisibility(View.VISIBLE);
            MasterPraiseListAdapter adapter = new MasterPraiseListAdapter(masterTalkModel.getUser(), mContext);
            gvImgList.setAdapter(adapter);
        } else {
            tvTxt.setVisibility(View.GONE);
            gvImgList.setVisibility(View.GONE);
        }
        //------------------------头像-----
        if (masterTalkModel.getAvater() != null && !masterTalkModel.getAvater().equals("")) {
            ImageLoader.showCircle(imgAvatar, masterTalkModel.getAvater());
        } else {
            ImageLoader.show(imgAvatar, R.drawable.ic_default_avatar);
        }

        //-------------------------大咖名称------
        txtMasterName.setText(masterTalkModel.getMasterName());

        // createDate is divided by 1000 before formatting, so a value of 1500000000000 is passed
        // as "1500000000".
        txtTime.setText(DateUtils.getYMDHMDate(String.valueOf(masterTalkModel.getCreateDate() / 1000)));


        //-------------------------文本内容----------

        String content = masterTalkModel.getContent();

        // Only an exactly empty string hides the text block.
        if ("".equals(content)) {
            txtContent.setVisibility(View.GONE);
        } else {
            txtContent.setVisibility(View.VISIBLE);
            // The text width is the screen width minus 52dp, given to the view before the text is
            // set.
            int whidth = ScreenUtils.getWidth(mContext) - ScreenUtils.dip2px(mContext, 52);
            txtContent.initWidth(whidth);
            txtContent.setCloseText(content);
            // Returning true consumes the long press, so no other long-click handling runs on the
            // text.
            txtContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        //-------------------------图片内容----------
        String[] urls = masterTalkModel.getImageUrls().split(",");
        nineGridLayout.setIsShowAll(false);//设置是否显示所有图片
        // The URL list comes from splitting imageUrls on commas: "a.jpg,b.jpg" gives two entries,
        // while an empty string gives one empty entry.
        nineGridLayout.setUrlList(Arrays.asList(urls));

        //-------------------------点赞 +分享 --------
        txtLikeNum.setText(masterTalkModel.getPraiseCount() + "");
        // Counts are turned into strings by concatenating with "".
        txtShareNum.setText(masterTalkModel.getShareCount() + "");
        // 点赞--------------
        if (masterTalkModel.getPraised() != null && masterTalkModel.getPraised().equals("YES")) {
            // Only the exact string "YES" counts as already liked; null or any other value shows
            // the unliked icon.
            imgLike.setImageResource(R.drawable.ic_v_praise_end);
        } else {
            imgLike.setImageResource(R.drawable.ic_v_praise);
        }

        //--------------监听-----------
        imgAvatar.setTag(masterTalkModel);
        // The model is read back from the view tag to get the author id, which is passed as a
        // string to the profile screen.
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterTalkModel obj = (MasterTalkModel) v.getTag();
                Intent it = new Intent(mContext, MasterProfileActivity.class);
                it.putExtra("masterId", obj.getMasterId() + "");
                mContext.startActivity(it);
            }
        });
        layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of sending a request.
                if (App.getUserModel().isLoginStatus()) {
                    IOkCallback<JsonElement> iOkCallback = new IOkCallback<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement data, Call call, Response response) {
                            // The local flag and count are flipped only after the server call
                            // succeeds, for example from "NO" with 4 likes to "YES" with 5.
                            if (masterTalkModel.getPraised() != null && masterTalkModel.getPraised().equals("YES")) {
                                masterTalkModel.setPraised("NO");
                                masterTalkModel.setPraiseCount(masterTalkModel.getPraiseCount() - 1);
                            } else {
                                masterTalkModel.setPraised("YES");
                                masterTalkModel.setPraiseCount(masterTalkModel.getPraiseCount() + 1);
                            }
                            // The reload replaces what the local flip set, because initView
                            // redraws from the server's reply.
                            getMasterTalksDetail();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {

                        }

                        @Override
                        public void onFinish() {
                        }
                    };

                    // The same "YES" check picks unlike or like, so a like call is never sent for
                    // a post already marked liked.
                    if (masterTalkModel.getPraised() != null && masterTalkModel.getPraised().equals("YES")) {
                        mLikePresenter.cancelPraise("masterTalk", masterTalkModel.getMasterTalkId(), iOkCallback);
                    } else {
                        mLikePresenter.praise("masterTalk", masterTalkModel.getMasterTalkId(), iOkCallback);
                    }
                } else {
                    intentLogin(mContext);
                }
            }
        });
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getUserModel().isLoginStatus()) {
                    final IOkCallback<JsonElement> iOCallback = new IOkCallback<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement data, Call call, Response response) {
                            // Unlike a like, a share only increments the local count and text; no
                            // reload follows.
                            masterTalkModel.setShareCount(masterTalkModel.getShareCount() + 1);
                            txtShareNum.setText(masterTalkModel.getShareCount() + "");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {

                        }

                        @Override
                        public void onFinish() {
                        }
                    };


                    // The share sheet is set up on every click with fixed title, link and image
                    // path, and the post content as its text.
                    final OnekeyShare oks = new OnekeyShare();
                    // 关闭sso授权
                    oks.disableSSOWhenAuthorize();

                    // title标题
                    oks.setTitle(mContext.getString(R.string.app_name));
                    // titleUrl是标题的网络链接
                    oks.setTitleUrl("https://api.appserver.example/download.html");
                    String text = masterTalkModel.getContent();
                    // text是分享文本
                    oks.setText(text);
                    // imagePath是图片的本地路径
                    oks.setImagePath("/sdcard/app.png");//确保SDcard下面存在此张图片
                    // url是分享链接
                    oks.setUrl("https://api.appserver.example/download.html");
                    // comment是我对这条分享的评论
                    oks.setComment(mContext.getString(R.string.app_name));
                    // siteUrl是分享此内容的网站地址
                    oks.setSiteUrl("https://api.appserver.example/download.html");
                    // The server is told about the share only on onComplete, together with the
                    // platform name; an error or a cancel only shows a toast.
                    oks.setCallback(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            mLikePresenter.share("masterTalk", masterTalkModel.getMasterTalkId(), platform.getName(), iOCallback);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            ToastUtil.showToast(mContext, "分享失败");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            ToastUtil.showToast(mContext, "分享取消");
                        }
                    });
                    // 启动分享GUI
                    oks.show(mContext);
                } else {
                    intentLogin(mContext);
                }
            }
        });

    }
}
