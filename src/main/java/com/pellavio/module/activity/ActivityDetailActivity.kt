/*
 * Shows one activity's details. onCreate posts the activityId extra to the detail endpoint, and a
 * non-null response is stored in activityModel and rendered by initView. initView also wires the
 * sign-up, share and dial clicks and starts the countdown runnable, which reads activityModel on
 * every tick until onDestroy stops it. Tapping the sign-up area while logged in first asks the
 * server for a flag: true opens a dialog choosing between sign-up and delegation, false opens
 * SignUpActivity directly. Users who are not logged in are sent to the login screen by both
 * sign-up and share.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.Html
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare

import com.google.gson.JsonObject
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseActivity
import com.pellavio.module.activity.adapter.ActivityDetailImageAdapter
import com.pellavio.module.activity.model.ActivityModel
import com.pellavio.module.master.ImageViewPageActivity
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.DateUtils
import com.pellavio.utils.imageLoad.ImageLoader
import com.pellavio.view.MyListView

import java.io.Serializable
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_detail.*

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class ActivityDetailActivity : BaseActivity() {
    /**
     * Read from the "activityId" extra in onCreate, -1 when absent; sent in both request bodies
     * and appended to every share link.
     */
    private var activityId: Int = 0
    /**
     * Null until the detail request returns a non-null model and never cleared afterwards; click
     * handlers and the countdown check it before use.
     */
    private var activityModel: ActivityModel? = null
    /**
     * Created on the main thread with the activity, so the runnable it posts runs where it may
     * touch views.
     */
    internal var handler = Handler()
    // Refreshes the countdown text once per second
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            if (activityModel != null) {
                // Stays 0 for statuses other than 1001 and 2001; the text is then still built but
                // written to neither view.
                var time: Long = 0
                if (activityModel!!.activityStatus == 1001) {
                    time = activityModel!!.entrantStartTime.toLong()
                } else if (activityModel!!.activityStatus == 2001) {
                    time = activityModel!!.entrantEndTime.toLong()
                }
                // The returned map is read by the keys day, hour, minute and second, each followed
                // by its unit label; for example 2, 3, 4 and 5 give 2天3小时4分5秒.
                val countdown = DateUtils.activitiesCountdownTime(time)
                val countdownText = countdown["day"].toString() + "天" + countdown["hour"].toString() + "小时" + countdown["minute"].toString() + "分" + countdown["second"].toString() + "秒"
                // The same status picks the target view: the 1001 countdown goes to
                // txt_start_time2, the 2001 countdown to txt_start_time.
                if (activityModel!!.activityStatus == 1001) {
                    txt_start_time2.text = countdownText
                } else if (activityModel!!.activityStatus == 2001) {
                    txt_start_time.text = countdownText
                }
            }
            // Re-posts unconditionally, so the tick keeps running for every status, even when
            // activityModel is null, until onDestroy removes its callbacks from handler.
            handler.postDelayed(this, 1000)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        activityId = intent.getIntExtra("activityId", -1)
        title_name.text = getString(R.string.title_activity_detail)
        img_right_btn.setImageResource(R.drawable.icon_activities_share)
        // The title's back area reports RESULT_CANCELED to the caller before finishing.
        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // initView runs only from this request's success path, so no views are filled and no
        // clicks are wired until a model arrives.
        postActivityDetail()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending tick is what stops the runnable, which otherwise re-posts itself
        // forever.
        handler.removeCallbacks(runnable)
    }

    private fun postActivityDetail() {
        // The matching dismiss happens in onFinish.
        showLoadingDialog()
        val map = ArrayMap<String, Any>()
        map.put("activityId", activityId)
        // The body is the JSON of a one-entry map, {"activityId": id}, and the response is parsed
        // into ActivityModel.
        OkGoUtil.getInstance().post("https://api.videoportal.example/app/activity/load/info/by/id", mGson.toJson(map), mActivity, object : IOkCallback<ActivityModel>() {
            override fun onSuccess(obj: ActivityModel?, call: Call, response: Response) {
                // A null model leaves activityModel null, so initView is skipped and the screen
                // keeps its layout defaults.
                if (obj != null) {
                    activityModel = obj
                    initView()
                }
            }

            override fun onError(call: Call, response: Response, e: Exception) {

            }

            override fun onFinish() {
                dismissLoadingDialog()
            }
        })

    }

    private fun postActivityRepresentJudge() {
        val map = ArrayMap<String, Any>()
        map.put("activityId", activityId)
        // Same one-entry body as the detail request; the reply is read as a raw JsonObject.
        OkGoUtil.getInstance().post("https://api.videoportal.example/app/activity/represent/judge/exist/represent", mGson.toJson(map), mActivity, object : IOkCallback<JsonObject>() {
            override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {
                if (obj != null) {
                    // The boolean "flag" field decides the path: true shows the choice dialog,
                    // false goes straight to sign-up.
                    if (obj.get("flag").getAsBoolean()) {
                        showSignDialog()
                    } else {
                        toSignIn()
                    }
                }
            }

            override fun onError(call: Call, response: Response, e: Exception) {

            }

            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Sends the hotline and the model's own activityId to SignUpActivity; does nothing while the
     * model is still null.
     */
    private fun toSignIn() {
        if (activityModel != null) {
            val intent = Intent(this@ActivityDetailActivity, SignUpActivity::class.java)
            intent.putExtra("tel", activityModel!!.hotline)
            intent.putExtra("activityId", activityModel!!.activityId)
            startActivity(intent)
        }
    }

    /**
     * Called once per successful load; fills the views from activityModel and then starts the
     * countdown.
     */
    private fun initView() {

        // The sign-up area needs a logged-in user; the server check comes before any sign-up
        // screen opens.
        lnl_started.onClick {
            val userModel = App.getUserModel()
            if (userModel.isLoginStatus) {
                postActivityRepresentJudge()
            } else {
                BaseActivity.intentLogin(mContext)
            }
        }

        layout_title_right.onClick {
            share()
        }
        txt_tel.onClick {
            if (activityModel != null) {
                if (!TextUtils.isEmpty(activityModel!!.hotline)) {
                    // The hotline may hold several comma-separated numbers, and only the first is
                    // dialled; for example "123,456," splits to [123, 456] after trailing empty
                    // pieces are dropped, and the dialler opens with tel:123.
                    val tels = activityModel!!.hotline!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:" + tels[0])
                    intent.data = data
                    startActivity(intent)
                }
            }
        }

        if (activityModel != null) {
            // A null or empty propaganda URL shows the bg_blank placeholder; otherwise the URL
            // loads with bg_blank as its default.
            if (TextUtils.isEmpty(activityModel!!.propagandaUrl)) {
                ImageLoader.show(img_activity, R.drawable.bg_blank)
            } else {
                ImageLoader.showWithDefault(img_activity, activityModel!!.propagandaUrl!!, R.drawable.bg_blank)
            }
            txt_activity_name.text = activityModel!!.activityName
            // Timestamps become strings before stampToString formats them; both the sign-up range
            // and the activity range show as "start - end" in yyyy.MM.dd HH:mm.
            val sDate = DateUtils.stampToString("yyyy.MM.dd HH:mm", activityModel!!.entrantStartTime.toString() + "")
            val eDate = DateUtils.stampToString("yyyy.MM.dd HH:mm", activityModel!!.entrantEndTime.toString() + "")
            txt_activity_sign_time.text = sDate + " - " + eDate

            val sDate2 = DateUtils.stampToString("yyyy.MM.dd HH:mm", activityModel!!.activityStartTime.toString() + "")
            val eDate2 = DateUtils.stampToString("yyyy.MM.dd HH:mm", activityModel!!.activityEndTime.toString() + "")
            txt_activity_time.text = sDate2 + " - " + eDate2
            // Province and detail address are joined with no separator.
            txt_activity_address.text = activityModel!!.provincesAddress + activityModel!!.detailAddress
            // The image list is hidden when imageUrls is null or empty.
            if (activityModel!!.imageUrls != null && activityModel!!.imageUrls!!.isNotEmpty()) {
                lv_activity_imgs.visibility = View.VISIBLE
                val adapter = ActivityDetailImageAdapter(this, activityModel!!.imageUrls!!)
                lv_activity_imgs.adapter = adapter
                lv_activity_imgs.setOnItemClickListener(object : MyListView.MyOnItemClickListener {
                    override fun onItemClick(parent: ViewGroup, view: View, position: Int, item: Any) {
                        val intent = Intent(mContext, ImageViewPageActivity::class.java)
                        // Passes the whole list and the tapped position, so the viewer can open at
                        // that image.
                        intent.putExtra("images", activityModel!!.imageUrls as Serializable)
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                })
            } else {
                lv_activity_imgs.visibility = View.GONE
            }
            txt_activity_rules.text = activityModel!!.remarks

            // Each known status shows exactly one of five status views and hides the other four;
            // any other status leaves visibility as set in the layout.
            when (activityModel!!.activityStatus) {
                1001 -> {
                    //未开始
                    lnl_unstart.visibility = View.VISIBLE
                    lnl_started.visibility = View.GONE
                    btn_signin_ended.visibility = View.GONE
                    btn_ended.visibility = View.GONE
                    btn_activity_ing.visibility = View.GONE
                    // Blanked here; the countdown fills it on its first tick.
                    txt_start_time2.text = ""
                }
                2001 -> {
                    //可报名
                    lnl_started.visibility = View.VISIBLE
                    btn_signin_ended.visibility = View.GONE
                    btn_ended.visibility = View.GONE
                    lnl_unstart.visibility = View.GONE
                    btn_activity_ing.visibility = View.GONE
                    // Blanked the same way for the 2001 countdown.
                    txt_start_time.text = ""
                }
                3001 -> {
                    //报名结束
                    btn_signin_ended.visibility = View.VISIBLE
                    btn_ended.visibility = View.GONE
                    lnl_started.visibility = View.GONE
                    lnl_unstart.visibility = View.GONE
                    btn_activity_ing.visibility = View.GONE
                }
                4001 -> {
                    //活动结束
                    btn_ended.visibility = View.VISIBLE
                    btn_signin_ended.visibility = View.GONE
                    lnl_started.visibility = View.GONE
                    lnl_unstart.visibility = View.GONE
                    btn_activity_ing.visibility = View.GONE
                }
                5001 -> {
                    //活动进行中
                    lnl_unstart.visibility = View.GONE
                    lnl_started.visibility = View.GONE
                    btn_signin_ended.visibility = View.GONE
                    btn_ended.visibility = View.GONE
                    btn_activity_ing.visibility = View.VISIBLE
                }
            }
            // The &nbsp runs pad the label from the value. Html.fromHtml interprets the value as
            // markup and shows it in white.
            txt_host_unit.text = Html.fromHtml("主办单位&nbsp&nbsp&nbsp&nbsp<font color='#FFFFFF'>" + activityModel!!.hostUnit + "</font>")
            txt_organizer.text = Html.fromHtml("承办单位&nbsp&nbsp&nbsp&nbsp<font color='#FFFFFF'>" + activityModel!!.undertakeUnit + "</font>")
            txt_co_organizer.text = Html.fromHtml("协办单位&nbsp&nbsp&nbsp&nbsp<font color='#FFFFFF'>" + activityModel!!.coOrganizers + "</font>")
            // The hotline is rendered as HTML too, unlike the labelled fields above it, which wrap
            // their values in a white font tag.
            txt_tel.text = Html.fromHtml(activityModel!!.hotline)

        }

        // The first tick comes one second after loading, so the countdown text stays blank until
        // then.
        handler.postDelayed(runnable, 1000)
    }


    /**
     * The dialog is built from window_resign_in: btn1 dismisses it and goes to sign-up, and btn2
     * dismisses it and opens SignInDelegationActivity with no extras.
     */
    private fun showSignDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.window_resign_in, null)
        val button1 = view.findViewById(R.id.btn1) as TextView
        val button2 = view.findViewById(R.id.btn2) as TextView
        val builder = AlertDialog.Builder(this)
        builder.setView(view)

        val dialog = builder.create()
        dialog.show()
        button1.setOnClickListener {
            dialog.dismiss()
            toSignIn()
        }
        button2.setOnClickListener {
            dialog.dismiss()
            startActivity<SignInDelegationActivity>(
            )
        }
    }


    /**
     * Sharing needs a loaded model first and a logged-in user second; failing the first only shows
     * a toast.
     */
    private fun share() {
        if (activityModel == null) {
            showToast("活动数据加载失败")
            return
        }
        val userModel = App.getUserModel()
        if (userModel.isLoginStatus) {
            val oks = OnekeyShare()
            oks.disableSSOWhenAuthorize()
            oks.setTitle(activityModel?.activityName)
            // Title link, content URL and site URL all point to the same page, keyed by the
            // activityId extra rather than the model's id.
            oks.setTitleUrl("https://api.videoportal.example/share/activity.html?key=" + activityId)
            oks.setText(activityModel?.remarks)

            // Uses a local image path when there is no propaganda URL, and the remote URL
            // otherwise.
            if (activityModel?.propagandaUrl.isNullOrEmpty()) {
                oks.setImagePath("/sdcard/app.png")
            } else {
                oks.setImageUrl(activityModel?.propagandaUrl)
            }

            oks.setUrl("https://api.videoportal.example/share/activity.html?key=" + activityId)
            oks.setComment(mContext.getString(R.string.app_name))
            oks.setSiteUrl("https://api.videoportal.example/share/activity.html?key=" + activityId)

            // The callbacks only show a toast for cancel, success or error; the result is not used
            // anywhere else.
            oks.setCallback(object : PlatformActionListener {
                override fun onCancel(platform: Platform?, i: Int) {
                    showToast("分享取消")
                }

                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>) {
                    showToast("分享成功")
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable) {
                    showToast("分享失败")
                }
            })
            oks.show(mContext)
        } else {
            BaseActivity.intentLogin(mContext)
        }
    }
}
