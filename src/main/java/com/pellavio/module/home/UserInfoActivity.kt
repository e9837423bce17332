/*
 * Shows the user's profile screen. It fetches the user info, or falls back to the stored user,
 * then fills in the avatar, sex icon, name and cache size and binds every action. Clearing the
 * cache empties Glide's memory and disk caches. Signing out first asks whether to keep watch
 * history. Keeping it posts a browse sync before logging out, and dropping it logs out directly.
 * Either way, the logout request's finish handler clears the stored login state and closes the
 * screen.
 */
package com.pellavio.module.home

import android.content.DialogInterface
import android.os.Bundle
import android.util.ArrayMap

import com.bumptech.glide.Glide
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseActivity
import com.pellavio.model.UserModel
import com.pellavio.module.browse.MyBrowseActivity
import com.pellavio.module.collect.MyCollectActivity
import com.pellavio.module.download.MyDownloadActivity
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.DataCleanManager
import com.pellavio.utils.Utils
import com.pellavio.utils.imageLoad.ImageLoader
import com.pellavio.view.TipsDialog

import kotlinx.android.synthetic.main.activity_user_info.*

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class UserInfoActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        postGetInfo()

    }

    private fun postGetInfo(){
        // The body is an empty string. The callback's onFinish does nothing, so the screen is
        // filled only from onSuccess or onError.
        OkGoUtil.getInstance().post("https://api.media-app.example/app/user/get/info","",mActivity, object : IOkCallback<UserModel>() {
            override fun onSuccess(data: UserModel, call: Call, response: Response) {
                initView(data)
            }

            override fun onError(call: Call, response: Response, e: java.lang.Exception) {
                // The stored user is shown instead, so the screen still works.
                initView(App.getUserModel())
            }

            override fun onFinish() {

            }

        })
    }

    /**
     * Every click handler, back included, is bound here, once the info request has answered.
     */
    fun initView(data: UserModel){
        layout_title_left.onClick { finish() }
        // An empty avatar skips loading, so the image view keeps whatever the layout gives it.
        if (data.avatar.isNotEmpty()){
            ImageLoader.showCircle(img_info_avatar, data.avatar)
        }

        // Only the exact string "1" picks the man icon. Any other value, including an empty one,
        // shows the woman icon.
        if (data.sex == "1") {
            img_sex.setBackgroundResource(R.drawable.ic_man)
        } else {
            img_sex.setBackgroundResource(R.drawable.ic_woman)

        }
        txt_user_info_name.text = data.userName
        var cacheSize = ""
        // If the size lookup throws, cacheSize stays empty and the label is shown blank.
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(mActivity)
        } catch (e: Exception) {
            e.printStackTrace()

        }
        // An empty cache is reported as "0.0Byte"; show it as "0KB"
        if (cacheSize == "0.0Byte"){
            txt_cache_size.text = "0KB"
        }else{
            txt_cache_size.text = cacheSize
        }
        layout_history.onClick { startActivity<MyBrowseActivity>()}
        layout_collect.onClick {  startActivity<MyCollectActivity>() }
        layout_me_cache.onClick { startActivity<MyDownloadActivity>() }
        layout_clear_cache.onClick { showClearCacheDialog("是否清除缓存") }
        layout_about.onClick { startActivity<AboutActivity>() }
        tv_out_login.onClick {
            showSignOutDialog("是否保留观看历史记录")
        }
    }
    /**
     * The confirm-labelled button is set as the negative button and runs the clearing. The
     * cancel-labelled positive button only closes the dialog, which cannot be dismissed any other
     * way because it is not cancelable.
     */
    private fun showClearCacheDialog(msg: String) {
        val builder = TipsDialog.Builder(mContext)
        builder.setMessage(msg)
        builder.setTitle(getString(R.string.simple_dialog_title))
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.btn_confirm),
            DialogInterface.OnClickListener { dialog, which ->
                clearCache()
                dialog.dismiss()

            })
        builder.setPositiveButton(getString(R.string.btn_cancel),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
        builder.create().show()
    }

    private fun clearCache() {
        // Glide's memory cache is cleared on the calling main thread. Its disk cache is cleared on
        // a new thread, because Glide requires disk clearing off the main thread.
        Glide.get(this).clearMemory()
        Thread(Runnable { Glide.get(this).clearDiskCache() }).start()
        // The label is reset at once, before the background disk clearing has finished.
        txt_cache_size.text = "0KB"

    }

    /**
     * Both choices end in postSignOut. The "保留" button reaches it through postBrowse, while "不保留"
     * calls it right after dismissing.
     */
    private fun showSignOutDialog(msg: String) {
        val builder = TipsDialog.Builder(mContext)
        builder.setMessage(msg)
        builder.setTitle(getString(R.string.simple_dialog_title))
        builder.setCancelable(false)
        builder.setNegativeButton("保留",
            DialogInterface.OnClickListener { dialog, which ->
                postBrowse()
                dialog.dismiss()

            })
        builder.setPositiveButton("不保留",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                postSignOut()
            })
        builder.create().show()

    }

    private fun postBrowse(){
        // The JSON body has a single "imei" key, filled with the Android ID from
        // Utils.getAndroidId.
        var map = ArrayMap<String, String>()
        map["imei"] = Utils.getAndroidId(mActivity)
        val result = mGson.toJson(map)
        OkGoUtil.getInstance().post("https://api.media-app.example/app/user/synchronize/browse/list",result,mActivity, object : IOkCallback<Any>() {
            override fun onSuccess(data: Any, call: Call, response: Response) {

            }

            override fun onError(call: Call, response: Response, e: java.lang.Exception) {

            }

            // Sign-out runs in onFinish, so it follows the sync whether the sync succeeded or
            // failed.
            override fun onFinish() {
                postSignOut()
            }

        })
    }

    private fun postSignOut(){
        OkGoUtil.getInstance().post("https://api.media-app.example/app/user/logout","{}",mActivity, object : IOkCallback<Any>() {
            override fun onSuccess(data: Any, call: Call, response: Response) {
            }

            override fun onError(call: Call, response: Response, e: java.lang.Exception) {
            }

            // The local logout sits in onFinish, so the stored user is always marked logged out
            // with an empty token, whatever the server answered. After that the activity closes.
            override fun onFinish() {
                dismissLoadingDialog()
                val userModel = App.getUserModel()
                userModel.isLoginStatus = false
                userModel.token = ""
                App.setUserModel(userModel)
                finish()
            }

        })
    }
}
