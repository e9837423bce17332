/*
 * Runs the comment panel of a live broadcast screen for one VideoPlayModel, showing chat rows,
 * like and share counters and a scrolling notice line. Once the user is logged in, a comment is
 * first checked by LivePresenter; if the server accepts it, it is added locally and sent as text
 * to the Tencent IM group whose ID is the model's roomId. Incoming group text is parsed back into
 * CommentsModel rows by timMessageListener. Likes and shares go through LikePresenter and share
 * the single iOkCallback, which reads the isLike flag to know which counter to update. A login
 * started here comes back through onActivityResult, which switches the panel to the logged-in
 * setup.
 */
package com.pellavio.module.video.live

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback

import com.garrirel.pos.cimenpos.common.hide
import com.garrirel.pos.cimenpos.common.show
import com.google.gson.JsonObject
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseFragment
import com.pellavio.model.CommentsModel
import com.pellavio.model.LiveBanLoadRecordModel
import com.pellavio.model.MsgModel
import com.pellavio.model.VideoPlayModel
import com.pellavio.module.login.LoginActivity
import com.pellavio.module.login.mvp.LoginPresenter
import com.pellavio.module.master.mvp.LikePresenter
import com.pellavio.network.IOkCallback
import com.pellavio.utils.AutoText
import com.pellavio.utils.RxBus
import com.pellavio.utils.ToastUtil
import com.pellavio.utils.Utils
import com.pellavio.utils.time.TimeUtils
import com.pellavio.view.ShapeTextView
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMMessageExt

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick

/**
 * Receives the VideoPlayModel through its constructor. initView reads the counts, like state and
 * liveId from it, and initHasLogin reads roomId.
 */
@SuppressLint("ValidFragment")
class LiveCommentFragment @SuppressLint("ValidFragment") constructor(private var videoPlayModel: VideoPlayModel) : BaseFragment() {


    /**
     * Request code for the login screen; onActivityResult reacts only to this code.
     */
    private val loginCode = 1000
    private lateinit var recycler_view_comment: RecyclerView
    private lateinit var txt_has_new_msg: ShapeTextView
    private lateinit var liveCommentRecyclerViewAdapter: LiveCommentRecyclerViewAdapter
    private lateinit var videoId: String

    private lateinit var livePresenter: LivePresenter
    private lateinit var likePresenter: LikePresenter
    /**
     * Tells the shared iOkCallback whether the reply is for a like (true) or a share (false). It
     * must be set before the matching LikePresenter call is made.
     */
    private var isLike = false
    private lateinit var mDisposable: Disposable
    /**
     * Holds the last non-empty list returned by getLiveBanLoadRecord.
     */
    private lateinit var liveRecord: List<LiveBanLoadRecordModel>


    private val timTag = "TimSDK"
    private var groupAvId: String = ""         //群组ID
    private lateinit var conversationAvChat: TIMConversation
    private var userId: String = ""          //在腾讯云注册的ID
    private var userSig: String = ""          //用户身份验证的签名
    /**
     * Counts signature refreshes in getUserSig; together with maxLoginCount it limits how many
     * times userTimLogin is retried.
     */
    private var loginCount = 0
    private var maxLoginCount = 3
    /**
     * Fixed to "live", so every playType check in this class takes the live branch.
     */
    private val playType = "live"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_live_comment, container, false)
        recycler_view_comment = view.findViewById(R.id.recycler_view_comment)
        txt_has_new_msg = view.findViewById(R.id.txt_has_new_msg)

        return view
    }

    /**
     * initView runs first because the login setup and click handlers use the adapter, the recycler
     * and the views it prepares.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        val userModel = App.getUserModel()
        if (userModel.isLoginStatus) {
            initHasLogin()
        } else {
            initNotLogin()
        }
        initClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


    }

    /**
     * With the input disabled, the only way to start commenting is the login flow reached through
     * the buttons.
     */
    private fun initNotLogin() {
        view!!.findViewById<EditText>(R.id.edit_content).hint = "请登录加入直播聊天互动~"
        view!!.findViewById<EditText>(R.id.edit_content).isEnabled = false
    }

    private fun initHasLogin() {
        view!!.findViewById<EditText>(R.id.edit_content).hint = "发表评论"
        view!!.findViewById<EditText>(R.id.edit_content).isEnabled = true

        userId = App.getUserModel().userId
        userSig = App.getUserModel().userSig
        Log.i(timTag, "userId: $userId")

        // From here on, incoming IM messages go to timMessageListener; onDestroy removes this
        // listener.
        TIMManager.getInstance().addMessageListener(timMessageListener)

        groupAvId = videoPlayModel.roomId

        recycler_view_comment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops at the bottom, the new-message badge is hidden because the
                // rows it announced are now visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recycler_view_comment != null &&
                            Utils.isVisBottom(recycler_view_comment))
                        txt_has_new_msg.hide()
                }

            }
        })
        // Login is asynchronous, and the group conversation handle is fetched straight away from
        // the room ID. sendTimMsg depends on conversationAvChat having been set here.
        userTimLogin()
        conversationAvChat = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupAvId)
    }

    private fun userTimLogin() {
        userId = App.getUserModel().userId
        userSig = App.getUserModel().userSig
        TIMManager.getInstance().login(userId, userSig, object : TIMCallBack {
            override fun onSuccess() {//登录成功
                Log.d(timTag, "login succ")

                // The group is joined only after a successful login. A failed join is only logged,
                // so later sends and receives depend on the SDK's own state.
                TIMGroupManager.getInstance().applyJoinGroup(groupAvId, "some reason", object : TIMCallBack {
                    override fun onSuccess() {
                        Log.i(timTag, "join av group")
                    }

                    override fun onError(code: Int, desc: String?) {

                        Log.e(timTag, code.toString() + " -av-- " + desc + "  " + groupAvId)
                    }
                })

            }

            override fun onError(code: Int, desc: String?) {    //登录失败

                Log.d(timTag, "login failed. code: $code errmsg: $desc")

                // Only error code 1 starts a signature refresh; any other login error is only
                // logged.
                if (code == 1) {        // 重新获取签名后再登录
                    getUserSig()
                }
            }
        })
    }

    /**
     * Fetches a new signature, stores it on the user model and saves it, then tries to log in
     * again. Trace: loginCount goes 0, 1, 2 with a retry each time, then reaches 3. The fourth
     * refresh still saves the signature but does not log in again. Errors from the request are
     * ignored.
     */
    private fun getUserSig() {
        LoginPresenter(mActivity).getUserSig(object : IOkCallback<JsonObject>() {
            override fun onSuccess(data: JsonObject?, call: Call?, response: Response?) {
                App.getUserModel().userSig = data?.get("userSig")?.asString
                App.saveUser()
                if (loginCount < maxLoginCount) {
                    userTimLogin()
                }
                loginCount++
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
            }

            override fun onFinish() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stops message delivery to this fragment and leaves the room's IM group; the result of
     * leaving is only logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        TIMManager.getInstance().removeMessageListener(timMessageListener)
        TIMGroupManager.getInstance().quitGroup(groupAvId, object : TIMCallBack {
            override fun onSuccess() {

                Log.e(timTag, "quitGroup success")
            }

            override fun onError(p0: Int, p1: String?) {
                Log.e(timTag, "quitGroup Error:" + p0 + "   " + p1)
            }
        })
    }

    /**
     * Builds the presenters, fills the counters and like icon from the model, sets up the comment
     * list with a header notice, and loads the scrolling notice. It also subscribes to reload that
     * notice when the same live's event arrives on RxBus.
     */
    private fun initView() {
        livePresenter = LivePresenter(mActivity)
        likePresenter = LikePresenter(mActivity)
        videoId = videoPlayModel.liveId


        view!!.findViewById<TextView>(R.id.txt_like_num_play).text = videoPlayModel.praiseCount.toString()
        view!!.findViewById<TextView>(R.id.txt_share_num_play).text = videoPlayModel.shareCount.toString()


        // Only the exact string "YES" shows the liked icon; null or any other value shows the
        // unliked one.
        if (videoPlayModel.praised != null) {
            if (videoPlayModel.praised == "YES")
                view!!.findViewById<ImageView>(R.id.img_like_play).setImageResource(R.drawable.ic_v_praise_end)  //已点赞
            else
                view!!.findViewById<ImageView>(R.id.img_like_play).setImageResource(R.drawable.ic_v_praise)
        } else
            view!!.findViewById<ImageView>(R.id.img_like_play).setImageResource(R.drawable.ic_v_praise)

        liveCommentRecyclerViewAdapter = LiveCommentRecyclerViewAdapter()

        liveCommentRecyclerViewAdapter.setNewData(ArrayList<CommentsModel>())
        recycler_view_comment.layoutManager = LinearLayoutManager(mContext)
        recycler_view_comment.adapter = liveCommentRecyclerViewAdapter

        // The rules notice is added as the adapter's header, so it is the first row and is
        // included in getItemCount.
        val textView = TextView(mContext)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.text = "示例平台提倡健康的直播环境，禁止任何传播违法、违规、低俗、暴力等不良信息行为。非官方活动谨慎参与，避免上当受骗。"
        textView.setTextColor(mResources.getColor(R.color.colorAccent))

        val padding = resources.getDimension(R.dimen.x26).toInt()

        textView.textSize = 16f
        textView.setPadding(padding, padding, padding, padding)
        liveCommentRecyclerViewAdapter.addHeaderView(textView)

        // Reloads the scrolling notice only for MsgModel events whose type is "live" and whose
        // liveId matches this videoId. The subscription is added to mDisposableList.
        mDisposable = RxBus.getInstance().register(MsgModel::class.java).subscribe(Consumer { msg ->
            if (msg.type != null && msg.type == "live" && msg.liveId != null && msg.liveId == videoId) {

                getLiveBanLoadRecord()
            }
        })
        mDisposableList.add(mDisposable)
        getLiveBanLoadRecord()

    }

    /**
     * Wires the tips close button, comment send, like, share and new-message badge. Each action
     * except closing the tips and tapping the badge sends a logged-out user to gotoLogin first.
     */
    private fun initClick() {
        view!!.findViewById<ImageView>(R.id.img_close_btn).onClick {
            view!!.findViewById<LinearLayout>(R.id.layout_tips).hide()
        }
        view!!.findViewById<ShapeTextView>(R.id.txt_commit_btn).onClick {
            val userModel = App.getUserModel()
            if (!userModel.isLoginStatus) {
                gotoLogin()
                return@onClick
            }
            val s = view!!.findViewById<EditText>(R.id.edit_content).text.toString()

            if (s.isEmpty()) {
                return@onClick
            }
            // The send button stays disabled while the request runs, which blocks double
            // submission; onFinish enables it again whatever the result.
            view!!.findViewById<ShapeTextView>(R.id.txt_commit_btn).setEnabled(false)
            livePresenter.postCommentContent(s, videoPlayModel.liveId, object : IOkCallback<JsonObject>() {
                override fun onFinish() {
                    view!!.findViewById<ShapeTextView>(R.id.txt_commit_btn).setEnabled(true)
                }

                override fun onSuccess(data: JsonObject?, call: Call?, response: Response?) {
                    // The server's boolean status decides the outcome. If true, the comment is
                    // shown and broadcast. If false, the text stays in the box and a toast is
                    // shown.
                    var passed: Boolean = data?.get("status")!!.asBoolean

                    if (passed) {

                        val commentsModel = CommentsModel()
                        commentsModel.userName = App.getUserModel().userName
                        commentsModel.content = s
                        // Rows added locally are marked as sent by the current user; rows parsed
                        // from IM messages are not.
                        commentsModel.setSendBySelf(true)
                        liveCommentRecyclerViewAdapter.addData(commentsModel)

                        view!!.findViewById<EditText>(R.id.edit_content).setText("")
                        view!!.findViewById<EditText>(R.id.edit_content).clearFocus()
                        Utils.closeKeyboard(view!!.findViewById<EditText>(R.id.edit_content))
                        // getItemCount includes the header row, so count minus one is the newest
                        // comment.
                        recycler_view_comment.smoothScrollToPosition(liveCommentRecyclerViewAdapter.getItemCount() - 1)

                        // The IM broadcast is only sent after the server has accepted the text, so
                        // rejected comments never reach the group.
                        sendTimMsg(commentsModel)
                    } else {
                        showToast("评论内容不规范，本次发言未发送，请文明聊天")
                    }
                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {
                }
            })
        }
        view!!.findViewById<LinearLayout>(R.id.layout_like_btn).onClick {    //点击点赞
            val userModel = App.getUserModel()
            if (!userModel.isLoginStatus) {
                gotoLogin()
                return@onClick
            }
            // The button stays unclickable until iOkCallback.onSuccess makes it clickable again.
            view!!.findViewById<LinearLayout>(R.id.layout_like_btn).isClickable = false
            isLike = true
            if (playType == "live") {   //直播
                // The current praised value picks the request: "YES" cancels the like, anything
                // else adds one.
                if (videoPlayModel.praised != null && videoPlayModel.praised == "YES") {
                    likePresenter.cancelPraise("live", videoId, iOkCallback)
                } else {
                    likePresenter.praise("live", videoId, iOkCallback)
                }
            }
        }

        view!!.findViewById<LinearLayout>(R.id.layout_share_btn).onClick {       //点击分享
            val userModel = App.getUserModel()
            if (userModel.isLoginStatus) {
                if (playType == "live") {   //直播
                    showShare()
                }
            } else {
                gotoLogin()
            }
        }

        // Tapping the badge hides it and scrolls to the newest row, the same as reaching the
        // bottom by scrolling.
        txt_has_new_msg.onClick {
            txt_has_new_msg.hide()
            recycler_view_comment.smoothScrollToPosition(liveCommentRecyclerViewAdapter.getItemCount() - 1)
        }
    }


    /**
     * Joins the content of every record whose shelfTime is later than TimeUtils.getNowSec(),
     * adding six spaces after each one. For example, two such records "A" and "B" give "A      B
     * ". A null or empty list hides the notice. A list where no record qualifies leaves the notice
     * as it was.
     */
    private fun getLiveBanLoadRecord() {
        likePresenter.postLiveBanLoadRecord(videoId, object : IOkCallback<List<LiveBanLoadRecordModel>>() {
            override fun onSuccess(data: List<LiveBanLoadRecordModel>?, call: Call?, response: Response?) {
                if (data != null && data.size > 0) {
                    liveRecord = data
                    var s = ""
                    data.forEach {
                        if (it.shelfTime > TimeUtils.getNowSec()) {    //是上架时间
                            s += it.content + "      "
                        }
                    }
                    if (Utils.notBlank(s)) {
                        view!!.findViewById<AutoText>(R.id.auto_text).show()
                        view!!.findViewById<AutoText>(R.id.auto_text).setText(s)
                    }
                } else {
                    view!!.findViewById<AutoText>(R.id.auto_text).hide()
                }
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
            }

            override fun onFinish() {
            }
        })
        // The marquee-complete listener is set again on every call and only logs.
        view!!.findViewById<AutoText>(R.id.auto_text).setOnMarqueeCompleteListener { Log.e("xx", "滚动完成") };
    }

    /**
     * The message text is the content, then the "@&$" marker, then the sender's name. For example,
     * "hi" from Ann becomes "hi@&$Ann", which timMessageListener splits again.
     */
    private fun sendTimMsg(commentsModel: CommentsModel) {//发送消息
        val msg = TIMMessage()

        //添加文本内容
        val elem = TIMTextElem()
        elem.setText(commentsModel.content + "@&$" + App.getUserModel().userName)
        msg.addElement(elem)
        conversationAvChat.sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {//发送消息失败
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.d(timTag, "Av Chat send message failed. code: $code errmsg: $desc")
            }

            override fun onSuccess(msg: TIMMessage?) {//发送消息成功
                Log.e(timTag, "Av Chat SendMsg ok")
            }
        })
    }

    /**
     * Turns each text element of the incoming messages into a comment row; other element types are
     * only logged.
     */
    private val timMessageListener: TIMMessageListener = object : TIMMessageListener {
        override fun onNewMessages(timMessages: MutableList<TIMMessage>): Boolean {
            for (i in timMessages.indices) {    //遍历消息体
                val timMessage = timMessages[i]     //消息体
                var count = timMessage.elementCount //消息元素个数
                for (j in 0 until count) {
                    val elem = timMessage.getElement(j)        // 获取索引为index（0-based）的元素
                    val timMessageExt = TIMMessageExt(timMessage)
                    val type = elem?.type
                    Log.d(timTag, "elem type: ${type?.name}")
                    if (TIMElemType.Text === type) {
                        val textElem = elem as TIMTextElem
                        var commentsModel = CommentsModel()
                        var text = textElem.text
                        // text and name both start as the full text, and each is then cut on its
                        // own side of the marker.
                        var name = textElem.text

                        if (name == null)
                            name = ""

                        // 消息格式为 内容@&$用户名
                        val index = text.lastIndexOf("@&$")
                        if (index != -1) {
                            text = text.substring(0, index)
                            name = name.substring(index + 3, name.length)
                        }

                        commentsModel.content = text
                        commentsModel.userName = name

                        // The row is always appended. The list scrolls only if it was already at
                        // the bottom; otherwise the badge is shown and the position is left alone.
                        if (recycler_view_comment != null && Utils.isVisBottom(recycler_view_comment)) {//在底部

                            liveCommentRecyclerViewAdapter.addData(commentsModel)

                            recycler_view_comment.smoothScrollToPosition(liveCommentRecyclerViewAdapter.getItemCount() - 1)

                        } else {    //不在底部时
                            liveCommentRecyclerViewAdapter.addData(commentsModel)
                            txt_has_new_msg.show()
                        }

                        Log.i(timTag, "接收消息" + name + textElem.text)
                    }
                }
            }
            return true
        }
    }


    /**
     * Shared by like, unlike and share requests. The counters are updated by parsing the number
     * currently shown, not the server reply. For example, a like on "12" shows "13" and sets
     * praised to "YES", so the next tap sends cancelPraise.
     */
    internal var iOkCallback: IOkCallback<*> = object : IOkCallback<Any>() {
        override fun onSuccess(data: Any, call: Call, response: Response) {
            view!!.findViewById<LinearLayout>(R.id.layout_like_btn).isClickable = true
            if (isLike) {
                if (playType == "live") {
                    if (videoPlayModel.praised != null && videoPlayModel.praised == "YES") {    //已点赞  -> 取消点赞
                        videoPlayModel.praised = "NO"
                        view!!.findViewById<TextView>(R.id.txt_like_num_play).setText((view!!.findViewById<TextView>(R.id.txt_like_num_play).getText().toString().toInt() - 1) .toString())
                        view!!.findViewById<ImageView>(R.id.img_like_play).setImageResource(R.drawable.ic_v_praise)
                    } else {
                        videoPlayModel.praised = "YES"
                        view!!.findViewById<TextView>(R.id.txt_like_num_play).setText((view!!.findViewById<TextView>(R.id.txt_like_num_play).getText().toString().toInt() + 1) .toString())
                        view!!.findViewById<ImageView>(R.id.img_like_play).setImageResource(R.drawable.ic_v_praise_end)
                    }
                }

            } else {
                // A share reply adds one to the displayed share count.
                view!!.findViewById<TextView>(R.id.txt_share_num_play).setText((view!!.findViewById<TextView>(R.id.txt_share_num_play).getText().toString().toInt() + 1) .toString())
            }
        }

        override fun onError(call: Call?, response: Response?, e: Exception?) {
        }

        override fun onFinish() {

        }
    }

    /**
     * Builds the share sheet. It uses shareTitle and shareImageUrl when they are non-empty, and
     * falls back to the title and imageUrl otherwise. All three link fields use shareUrl.
     */
    private fun showShare() {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        if (videoPlayModel.shareTitle == null || videoPlayModel.shareTitle.length <= 0) {
            oks.setTitle(videoPlayModel.title)
        } else {
            oks.setTitle(videoPlayModel.shareTitle)
        }
        oks.setTitleUrl(videoPlayModel.shareUrl)
        if (playType == "live")
            oks.setText(videoPlayModel.title)
        else {
            oks.setText(videoPlayModel.videoVo.videoSlogan)
        }

        if (videoPlayModel.shareImageUrl == null || videoPlayModel.shareImageUrl.length <= 0) {
            oks.setImageUrl(videoPlayModel.imageUrl)
        } else {
            oks.setImageUrl(videoPlayModel.shareImageUrl)
        }

        oks.setUrl(videoPlayModel.shareUrl)
        oks.setSiteUrl(videoPlayModel.shareUrl)

        oks.setShareContentCustomizeCallback(object : ShareContentCustomizeCallback {
            override fun onShare(platform: Platform, paramsToShare: cn.sharesdk.framework.Platform.ShareParams) {
                // Only for the platform named "Wechat", the parameters are replaced with a
                // mini-program target whose path carries this videoId.
                if (platform.name == "Wechat") {// 判断推的平台
                    // 设置分享小程序类型（纯文本、网页、小程序等）
                    paramsToShare.shareType = 11
                    // 小程序的用户name，即gh_...开头的id
                    paramsToShare.wxUserName = "gh_placeholder"
                    // 小程序path参数
                    paramsToShare.wxPath = "pages/live/main?sourceId=" + videoId

                }
            }
        })

        oks.setCallback(object : PlatformActionListener {
            override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
                // isLike is cleared before reporting the share, so the shared callback bumps the
                // share counter rather than the like counter.
                isLike = false
                if (playType == "live") {
                    likePresenter.share("live", videoId, platform.name, iOkCallback)
                } else {
                    likePresenter.share("video", videoPlayModel.videoVo.videoId, platform.name, iOkCallback)
                }

            }

            // Failed or cancelled shares only show a toast; nothing is reported to the server.
            override fun onError(platform: Platform, action: Int, throwable: Throwable) {
                ToastUtil.showToast(mContext, "分享失败")

            }

            override fun onCancel(platform: Platform, action: Int) {
                ToastUtil.showToast(mContext, "分享取消")
            }
        })
        oks.show(mContext)
    }

    /**
     * The result comes back to onActivityResult tagged with loginCode.
     */
    fun gotoLogin() {
        val intent = Intent(mContext, LoginActivity::class.java)
        startActivityForResult(intent, loginCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the login screen runs the logged-in setup: it enables
        // input, attaches listeners and logs in to IM.
        if (loginCode == requestCode && resultCode == Activity.RESULT_OK) {
            initHasLogin()
        }
    }
}
