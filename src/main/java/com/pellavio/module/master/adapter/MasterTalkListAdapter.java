/*
 * Fills ListView rows with master talk posts and wires each row's taps: the avatar opens the
 * poster's profile, the row opens the post's detail screen, and the like and share areas call the
 * server through the LikePresenter given to the constructor. The view fields exist once per
 * adapter, not once per row, so getView rebinds them to the current row with ButterKnife before
 * touching any of them. Successful like and share calls change the row's MasterTalkModel in place
 * and call notifyDataSetChanged, so every visible row is redrawn from the updated list. Users who
 * are not logged in are sent to the login flow instead.
 */
package com.pellavio.module.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonElement;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.base.BaseActivity;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.model.MasterTalkModel;
import com.pellavio.module.master.MasterItemInfoActivity;
import com.pellavio.module.master.MasterProfileActivity;
import com.pellavio.module.master.mvp.LikePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.utils.ToastUtil;
import com.pellavio.utils.DateUtils;
import com.pellavio.utils.imageLoad.ImageLoader;
import com.pellavio.view.ExpandTextView;
import com.pellavio.view.ninegridlayout.NineGridTestLayout;
import com.pellavio.vod.utils.ScreenUtils;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class MasterTalkListAdapter extends BaseListViewAdapter<MasterTalkModel> {

    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.txt_master_name)
    TextView mTxtMasterName;
    @BindView(R.id.txt_time)
    TextView mTxtTime;
    @BindView(R.id.txt_content)
    ExpandTextView mTxtContent;
    @BindView(R.id.nine_grid_layout)
    NineGridTestLayout mNineGridLayout;
    @BindView(R.id.layout_content)
    LinearLayout mLayoutContent;
    @BindView(R.id.txt_pv)
    TextView mTxtPv;
    @BindView(R.id.img_like)
    ImageView mImgLike;
    @BindView(R.id.txt_like_num)
    TextView mTxtLikeNum;
    @BindView(R.id.layout_like)
    LinearLayout mLayoutLike;
    @BindView(R.id.txt_share_num)
    TextView mTxtShareNum;
    @BindView(R.id.layout_share)
    LinearLayout mLayoutShare;
    @BindView(R.id.layout_master_item)
    LinearLayout layoutMasterItem;

    /**
     * Performs the praise, cancelPraise and share requests for every row.
     */
    private LikePresenter mLikePresenter;

    public MasterTalkListAdapter(Context context, LikePresenter likePresenter) {
        super(context);
        this.mLikePresenter = likePresenter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row view from the ListView is reused when one is supplied.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_master_talk_list, parent, false);
        }
        // 这里会使用到ButterKnife的相关操作
        ButterKnife.bind(this, convertView);

        // Captured as final so the like and share listeners act on this row's model even after the
        // fields are rebound to other rows.
        final MasterTalkModel master = mList.get(position);
        // A null or empty avatar shows the default drawable; otherwise the URL is loaded as a
        // circle.
        if (master.getAvater() == null || master.getAvater().equals("")) {
            ImageLoader.show(mImgAvatar, R.drawable.ic_default_avatar);
        } else {
            ImageLoader.showCircle(mImgAvatar, master.getAvater());
        }

        mTxtMasterName.setText(master.getMasterName());
        // The date is divided by 1000 first, e.g. 1500000000123 becomes 1500000000.
        mTxtTime.setText(DateUtils.getYMDHMDate(String.valueOf(master.getCreateDate() / 1000)));

        final String text = master.getContent();
        // A null content is not equal to "" and so takes the visible branch.
        if ("".equals(text)) {
            mTxtContent.setVisibility(View.GONE);
        } else {
            mTxtContent.setVisibility(View.VISIBLE);
            // The margin here is 52dp, e.g. a 1080px screen with dip2px returning 156 gives 924.
            final int whidth = ScreenUtils.getWidth(mContext) - ScreenUtils.dip2px(mContext, 52);
            mTxtContent.initWidth(whidth);
            mTxtContent.setMaxLines(5);
            mTxtContent.setCloseText(text);
            mTxtContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        // Arrays.asList wraps the split array in a fixed-size list; an empty imageUrls gives one
        // empty-string entry.
        String[] urlTemps = master.getImageUrls().split(",");
        mNineGridLayout.setIsShowAll(false);
        mNineGridLayout.setUrlList(Arrays.asList(urlTemps));
        // Appending "" keeps the int counts from being read as string resource ids.
        mTxtLikeNum.setText(master.getPraiseCount() + "");
        mTxtShareNum.setText(master.getShareCount() + "");
        if (master.getPraised() != null && master.getPraised().equals("YES")) {
            mImgLike.setImageResource(R.drawable.ic_v_praise_end);
        } else {
            mImgLike.setImageResource(R.drawable.ic_v_praise);
        }

        // The model goes into the tags so the avatar and row listeners read the clicked row's
        // model from the view itself.
        mImgAvatar.setTag(master);
        layoutMasterItem.setTag(master);
        mImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterTalkModel masterTalk = (MasterTalkModel) v.getTag();
                Intent intent = new Intent(mContext, MasterProfileActivity.class);
                // The master id is sent as a String extra under the masterId key.
                intent.putExtra("masterId", masterTalk.getMasterId() + "");
                mContext.startActivity(intent);
            }
        });

        layoutMasterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterTalkModel masterTalk = (MasterTalkModel) v.getTag();
                Intent intent = new Intent(mContext, MasterItemInfoActivity.class);
                // The talk id goes under the same masterId key, in the type getMasterTalkId
                // returns.
                intent.putExtra("masterId", masterTalk.getMasterTalkId());
                mContext.startActivity(intent);
            }
        });

        mLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server is only called for logged-in users.
                if (App.getUserModel().isLoginStatus()) {
                    IOkCallback<JsonElement> iOkCallback = new IOkCallback<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement body, Call call, Response response) {
                            // This re-reads the flag and flips it to match the request sent: a
                            // praised post with 5 likes becomes NO with 4, and an unpraised one
                            // with 5 becomes YES with 6.
                            if (master.getPraised() != null && master.getPraised().equals("YES")) {
                                master.setPraised("NO");
                                master.setPraiseCount(master.getPraiseCount() - 1);
                            } else {
                                master.setPraised("YES");
                                master.setPraiseCount(master.getPraiseCount() + 1);
                            }
                            notifyDataSetChanged();
                        }

                        // On failure the model and icon stay unchanged.
                        @Override
                        public void onError(Call call, Response response, Exception e) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    // The request depends on the flag at tap time: a praised post is unpraised,
                    // and anything else, including a null flag, is praised.
                    if (master.getPraised() != null && master.getPraised().equals("YES")) {
                        mLikePresenter.cancelPraise("masterTalk", master.getMasterTalkId(), iOkCallback);
                    } else {
                        mLikePresenter.praise("masterTalk", master.getMasterTalkId(), iOkCallback);
                    }

                } else {
                    BaseActivity.intentLogin(mContext);
                }
            }
        });

        mLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.getUserModel().isLoginStatus()) {
                    /****************************** 分享 ***********************************/
                    final IOkCallback<JsonElement> iOCallback = new IOkCallback<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement body, Call call, Response response) {
                            master.setShareCount(master.getShareCount() + 1);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    // A new share dialog is built on each tap, with the post content as its text.
                    OnekeyShare oks = new OnekeyShare();
                    //关闭sso授权
                    oks.disableSSOWhenAuthorize();
                    // title标题
                    oks.setTitle(mContext.getString(R.string.app_name));
                    // titleUrl是标题的网络链接
                    oks.setTitleUrl("https://app.example/download.html");
                    // text是分享文本
                    oks.setText(master.getContent());
                    // imagePath是图片的本地路径
                    oks.setImagePath("/sdcard/app.png");
                    oks.setUrl("https://app.example/download.html");
                    // comment是我对这条分享的评论
                    oks.setComment(mContext.getString(R.string.app_name));
                    // siteUrl是分享此内容的网站地址
                    oks.setSiteUrl("https://app.example/download.html");
                    // 设置分享监听
                    oks.setCallback(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // The talk id and the chosen platform's name are reported to the
                            // server, and the count changes only when that request succeeds.
                            mLikePresenter.share("masterTalk", master.getMasterTalkId(), platform.getName(), iOCallback);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Failure and cancel only show a toast and leave the share count
                            // unchanged.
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
                    // The share dialog is not shown to users who are not logged in.
                    BaseActivity.intentLogin(mContext);
                }
            }
        });
        // The same row view is returned, now filled with this position's data.
        return convertView;
    }
}
