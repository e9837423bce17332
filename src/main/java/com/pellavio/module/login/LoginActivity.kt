/*
 * Handles phone-number login with an SMS verification code. Tapping the code button validates the
 * number and asks LoginPresenter to send a code; on success a 60-second countdown holds the button
 * disabled and shows the seconds left. Tapping commit validates both fields and calls
 * LoginPresenter.login. A returned user with a non-empty type is stored as logged in and the
 * screen returns RESULT_OK. Otherwise the user is stored, LoginSexActivity opens with request 101,
 * and its result code is passed back. initView must create the presenter and timer before
 * initClick attaches handlers that use them.
 */
package com.pellavio.module.login

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast
import com.google.gson.JsonElement
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseActivity
import com.pellavio.model.UserModel
import com.pellavio.module.login.mvp.LoginPresenter
import com.pellavio.network.IOkCallback
import com.pellavio.utils.PermissionsUtil
import com.pellavio.utils.Utils
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * 登录
 */
class LoginActivity : BaseActivity() {
    private lateinit var loginPresenter: LoginPresenter
    /**
     * A single timer instance, restarted after each successful code request.
     */
    private lateinit var time: TimeCount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
        initClick()
    }

    private fun initView() {

        // 获取权限
        PermissionsUtil.checkPermissions(mActivity, PermissionsUtil.PermissionsRequestListener { status ->
            if (!status!!) {
                Toast.makeText(mContext, "缺少权限无法更换", Toast.LENGTH_SHORT).show()
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        loginPresenter = LoginPresenter(mActivity)
        // Runs 60000 ms in total and ticks every 1000 ms, so the label counts down from about 60
        // seconds.
        time = TimeCount(60000, 1000)

        // Prefills the number from the stored user model only when its mobile is neither null nor
        // empty.
        if (App.getUserModel().mobile != null && App.getUserModel().mobile != "") {
            edit_mobile.setText(App.getUserModel().mobile)
        }

    }

    private fun initClick() {

        // 获取验证码
        txt_get_auth_code_btn.onClick {
            val mobile = edit_mobile.text.toString().trim()
            // An empty or invalid number shows a toast and sends no request.
            if (mobile == "" || !Utils.isValidPhone(mobile)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            getValidCode(mobile)
        }

        // 登录
        txt_commit.onClick {
            val mobile = edit_mobile.text.toString().trim()
            val code = edit_auth_code.text.toString().trim()
            if (mobile == "" || !Utils.isValidPhone(mobile)) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The code is only checked for emptiness, not for length or format.
            if (code.isEmpty()) {
                Toast.makeText(mContext, "请输入短息验证码", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            login(mobile, code)
        }
    }

    private fun login(mobile: String, code: String) {
        loginPresenter.login(mobile, code, object : IOkCallback<UserModel>() {
            override fun onSuccess(data: UserModel, call: Call?, response: Response?) {
                // Only a user with a non-empty type gets isLoginStatus set to true. The else
                // branch stores the model without that flag and hands off to LoginSexActivity.
                if (data.type != null && data.type != "") {
                    data.isLoginStatus = true
                    App.setUserModel(data)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    App.setUserModel(data)
                    // Request code 101 must match the branch in onActivityResult that finishes
                    // this screen.
                    startActivityForResult<LoginSexActivity>(101)
                }
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
            }

            override fun onFinish() {
            }
        })
    }

    /*** 获取验证码 */
    private fun getValidCode(mobile: String) {
        // Disabled before the request goes out so repeated taps cannot send duplicates. Only
        // onError or the timer's onFinish makes it clickable again.
        txt_get_auth_code_btn.isClickable = false
        loginPresenter.getVaildCode(mobile, object : IOkCallback<JsonElement>() {
            override fun onSuccess(data: JsonElement?, call: Call?, response: Response?) {
                time.start()
                txt_get_auth_code_btn.isClickable = false
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                // A failed request re-enables the button at once, with no countdown.
                txt_get_auth_code_btn.isClickable = true
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Only request 101 is acted on; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Hands on whatever resultCode LoginSexActivity returns, then finishes.
            101 -> { setResult(resultCode); finish() }
        }
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * After the full countdown, restores the button's label and makes it tappable again.
         */
        override fun onFinish() {
            txt_get_auth_code_btn.text = "获取验证码"
            txt_get_auth_code_btn.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction, so 45300 ms remaining shows as 45.
            txt_get_auth_code_btn.text = "(" + millisUntilFinished / 1000 + "s 后重试)"
        }
    }
}
