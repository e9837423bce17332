/*
 * Shows one master's profile header and a paged list of that master's talks, with like, open and
 * share actions on each row. onCreate creates the two presenters, then initView reads the master
 * id from the intent, requests the profile, wires the adapter's load-more and child-click
 * listeners, and requests the first page. The page counter mPageNo is shared by the load-more
 * listener, getMasterQueryList and getMasterQueryListSuccess, and it only advances after a page
 * arrives. Like and share change the row's model in place only after the server call succeeds,
 * then refresh that row alone.
 */
package com.pellavio.module.master

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonElement
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseActivity
import com.pellavio.model.MasterModel
import com.pellavio.model.MasterTalkModel
import com.pellavio.model.Page
import com.pellavio.module.master.adapter.MasterProfileRecyclerViewAdapter
import com.pellavio.module.master.mvp.LikePresenter
import com.pellavio.module.master.mvp.MasterPresenter
import com.pellavio.network.IOkCallback
import com.pellavio.utils.ToastUtil
import com.pellavio.utils.imageLoad.ImageLoader

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_master_profile.*

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick

/**
 * 大师简介Acticvity
 */
class MasterProfileActivity : BaseActivity() {

    /**
     * Serves both the profile header request and the talk page requests, so it must be created
     * before initView runs.
     */
    private lateinit var masterPresenter: MasterPresenter
    private lateinit var likePresenter: LikePresenter
    private lateinit var masterProfileRecyclerViewAdapter: MasterProfileRecyclerViewAdapter
    /**
     * Next page to request, starting at 1. A failed request leaves it unchanged, so a retry asks
     * for the same page. Page 1 replaces the list and later pages append to it.
     */
    private var mPageNo = 1
    /**
     * Read from the "masterId" intent extra in initView and reused for every page request.
     */
    private var masterId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_profile)
        // Both presenters must be set before initView, because initView sends requests through
        // them immediately.
        masterPresenter = MasterPresenter(mActivity)
        likePresenter = LikePresenter(mActivity)
        initView()
    }

    fun initView() {

        layout_title_left.onClick {
            finish()
        }

        // Must be read before getInfoMaster and the first getMasterQueryList call, since both send
        // it.
        masterId = intent.getStringExtra("masterId")

        masterPresenter.getInfoMaster(masterId, object : IOkCallback<MasterModel>() {
            override fun onSuccess(data: MasterModel, call: Call?, response: Response?) {
                // An empty avatar string falls back to the bundled default drawable instead of
                // loading a circle image.
                if (data.avatar.length > 0) {
                    ImageLoader.showCircle(img_avatar, data.avatar)
                } else {
                    ImageLoader.show(img_avatar, R.drawable.ic_default_avatar)
                }
                collapsing_toolbar_layout.setContentScrim(mResources.getDrawable(R.drawable.bg_header_120))
                collapsing_toolbar_layout.setTitle(data.masterName)
                txt_master_name.text = data.masterName
                txt_master_desc.text = data.briefIntroduction
            }

            // On failure the header keeps its layout defaults and nothing is shown to the user.
            override fun onError(call: Call?, response: Response?, e: Exception?) {

            }

            override fun onFinish() {

            }
        })

        /** 适配器 */
        masterProfileRecyclerViewAdapter = MasterProfileRecyclerViewAdapter()

        /** 绑定上拉加载事件 */
        masterProfileRecyclerViewAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Load-more is switched off while a page request is in flight, so scrolling cannot
                // fire duplicate requests. It is switched back on when a response shows more pages
                // remain, or after a failure, whose footer asks for the same page again when tapped.
                masterProfileRecyclerViewAdapter.setEnableLoadMore(false)
                // Asks for page mPageNo, which the previous successful response already advanced.
                getMasterQueryList()
            }
        }, recycler_view_master_talk_profile)

        /** 点击事件 */
        masterProfileRecyclerViewAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // Dispatches on the id of the tapped child view inside the row.
                when (view.id) {
                /** 点赞*/
                    R.id.layout_like -> {
                        // Liking needs a logged-in user. Otherwise the user is sent to login and
                        // no request is made.
                        val userModel = App.getUserModel()
                        if (!userModel.isLoginStatus) {
                            intentLogin(mContext)
                            return
                        }
                        // Captured before the request so the callback updates this same model
                        // object.
                        val masterTalkModel = adapter!!.data[position] as MasterTalkModel

                        val praiseCallback = object : IOkCallback<JsonElement>() {
                            override fun onSuccess(data: JsonElement, call: Call, response: Response) {
                                // Flips the local state from its value when the response arrives.
                                // YES becomes NO and the count drops by one; any other value, null
                                // included, becomes YES and the count rises by one. For example,
                                // YES with 5 gives NO with 4.
                                if (masterTalkModel.praised != null && masterTalkModel.praised.equals("YES")) {
                                    masterTalkModel.praised = "NO"
                                    masterTalkModel.praiseCount = masterTalkModel.praiseCount - 1
                                } else {
                                    masterTalkModel.praised = "YES"
                                    masterTalkModel.praiseCount = masterTalkModel.praiseCount + 1
                                }
                                // Refreshes only the tapped position, not the whole list.
                                adapter.notifyItemChanged(position)
                            }

                            override fun onError(call: Call, response: Response, e: Exception) {
                            }

                            override fun onFinish() {}
                        }

                        // Uses the same test as the callback: YES cancels the praise, and any
                        // other value, null included, sends a praise.
                        if (masterTalkModel.praised != null && masterTalkModel.praised.equals("YES")) {
                            likePresenter.cancelPraise("masterTalk", masterTalkModel.masterTalkId, praiseCallback)
                        } else {
                            likePresenter.praise("masterTalk", masterTalkModel.masterTalkId, praiseCallback)
                        }
                    }
                /** item点击*/
                    R.id.layout_master_profile_item -> {
                        // No login check here, unlike like and share. The talk id is passed under
                        // the "masterId" extra key.
                        val masterTalkModel = adapter?.data?.get(position) as MasterTalkModel
                        val intent = Intent(mContext, MasterItemInfoActivity::class.java)
                        intent.putExtra("masterId", masterTalkModel.masterTalkId)
                        mContext.startActivity(intent)
                    }
                /** 分享 */
                    R.id.layout_share -> {
                        // Sharing needs login, the same as liking.
                        val userModel = App.getUserModel()
                        if (!userModel.isLoginStatus) {
                            intentLogin(mContext)
                            return
                        }
                        val masterTalkModel = adapter?.data?.get(position) as MasterTalkModel
                        this@MasterProfileActivity.showShare(masterTalkModel, position)


                    }
                }
            }
        })

        /** 设置适配器 */
        recycler_view_master_talk_profile.adapter = masterProfileRecyclerViewAdapter

        /** 设置样式 */
        recycler_view_master_talk_profile.layoutManager = LinearLayoutManager(mContext)

        // The first call runs with mPageNo at 1, so the response replaces the adapter's data
        // through setNewData.
        getMasterQueryList()
    }

    /**
     * Opens the share panel with the talk's content. The share is reported to the server only when
     * a platform signals completion, and shareCount is incremented only after that report
     * succeeds.
     */
    private fun showShare(masterTalkModel: MasterTalkModel, position: Int) {
        val shareCallback = object : IOkCallback<JsonElement>() {
            override fun onSuccess(data: JsonElement, call: Call, response: Response) {
                // The local count changes only after the server accepts the share, and only this
                // row is redrawn.
                masterTalkModel.shareCount += 1
                masterProfileRecyclerViewAdapter.notifyItemChanged(position)
            }

            override fun onError(call: Call, response: Response, e: Exception) {
            }

            override fun onFinish() {}
        }

        // 分享
        val oks = OnekeyShare()
        // 关闭sso授权
        oks.disableSSOWhenAuthorize()
        // title标题
        oks.setTitle(mContext.getString(R.string.app_name))
        // 标题链接
        oks.setTitleUrl("https://api.video.example/download.html")
        // text是分享文本
        oks.setText(masterTalkModel.content)
        // 分享图片路径
        oks.setImagePath("/sdcard/app.png")
        // 分享链接
        oks.setUrl("https://api.video.example/download.html")
        // 评论
        oks.setComment(mContext.getString(R.string.app_name))
        // 站点地址
        oks.setSiteUrl("https://api.video.example/download.html")

        oks.setCallback(object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                // The platform's name is sent so the server knows where the talk was shared.
                likePresenter.share("masterTalk", masterTalkModel.masterTalkId, platform.name, shareCallback)
            }

            // Errors and cancels only show a toast. No server call is made and shareCount stays
            // the same.
            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                ToastUtil.showToast(mContext, "分享失败")
            }

            override fun onCancel(platform: Platform, i: Int) {
                ToastUtil.showToast(mContext, "分享取消")
            }
        }
        )

        // 启动分享GUI
        oks.show(mContext)
    }

    /**
     * Success is handed to getMasterQueryListSuccess. Failure re-enables load-more and marks the
     * footer as failed, without touching mPageNo.
     */
    private fun getMasterQueryList() {
        masterPresenter.getMasterQueryList(masterId, mPageNo, object : IOkCallback<Page<MasterTalkModel>>() {
            override fun onSuccess(data: Page<MasterTalkModel>, call: Call?, response: Response?) {
                getMasterQueryListSuccess(data)
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                masterProfileRecyclerViewAdapter.setEnableLoadMore(true)
                masterProfileRecyclerViewAdapter.loadMoreFail()
            }

            override fun onFinish() {

            }
        })
    }

    /**
     * Treats data.last as the number of the final page.
     */
    private fun getMasterQueryListSuccess(data: Page<MasterTalkModel>) {

        if (mPageNo == 1) {
            masterProfileRecyclerViewAdapter.setNewData(data.list)
        } else {
            masterProfileRecyclerViewAdapter.addData(data.list)
        }
        // When the page just loaded is the last, load-more is left disabled and the footer shows
        // the end. For example, page 3 of last 3 ends the list, while page 1 of 3 re-enables
        // loading.
        if (mPageNo >= data.last) {
            masterProfileRecyclerViewAdapter.loadMoreEnd()
        } else {
            masterProfileRecyclerViewAdapter.setEnableLoadMore(true)
            masterProfileRecyclerViewAdapter.loadMoreComplete()
        }

        // Incremented in both branches, so the next request asks for the following page.
        mPageNo++
    }
}
