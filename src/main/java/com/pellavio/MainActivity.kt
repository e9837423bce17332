/*
 * Splash screen that shows its layout, sends a device-registration POST, and after a fixed
 * two-second delay opens the home page and closes itself. The delay timer is independent of the
 * request, so the home page opens whether or not the server answers.
 */
package com.pellavio

import android.os.Bundle
import android.os.Handler
import android.util.ArrayMap

import com.pellavio.base.BaseActivity
import com.pellavio.model.UserModel
import com.pellavio.module.home.HomePageActivity
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.Utils

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.startActivity

/**
 * @Describe 启动闪屏页
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        onNext()
    }

    private fun onNext() {
        val params = ArrayMap<String, String>()
        // The value from Utils.getAndroidId goes under the key IMEI, and mGson turns the map into
        // the JSON request body.
        params["IMEI"] = Utils.getAndroidId(mContext)
        params["system"] = "Android"

        val JsonParam = mGson.toJson(params)
        val url = "https://api.dancevideo.example/app/user/device/register"
        OkGoUtil.getInstance().post(url, JsonParam, mActivity, object : IOkCallback<UserModel>() {
            override fun onSuccess(data: UserModel, call: Call, response: Response) {

            }

            override fun onError(call: Call, response: Response, e: Exception) {

            }

            override fun onFinish() {
            }
        })
        Handler().postDelayed(Runnable {
            startActivity<HomePageActivity>()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            // finish() takes the splash off the back stack, so Back from the home page does not
            // return here.
            finish()
        }, 2000)
    }
}
