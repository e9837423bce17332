/*
 * Login-flow screen that shows the user's name and avatar from intent extras and asks them to pick
 * one of four user types before submitting. Each type button restyles the tapped TextView through
 * changeUserType and records a fixed type string. Commit refuses to proceed until a type is set,
 * then fills the App's user model with the extras and the type and sends it through
 * LoginPresenter. On success the model is stored back as logged in, and the activity returns
 * RESULT_OK and closes. initView must run before initClick, because the handlers use the colors
 * and drawables it builds.
 */
package com.pellavio.module.login

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.JsonElement
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseActivity
import com.pellavio.model.UserModel
import com.pellavio.module.login.mvp.LoginPresenter
import com.pellavio.network.IOkCallback
import com.pellavio.utils.imageLoad.ImageLoader
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class LoginUserTypeActivity:BaseActivity() {
    private lateinit var userAvatarUrl:String
    private lateinit var userSex:String
    private lateinit var userName:String
    private lateinit var selectTypeBg:GradientDrawable
    private lateinit var unSelectTypeBg:GradientDrawable
    private var selectColor = 0
    private var unSelectColor = 0
    /**
     * Currently highlighted type button, null until the first pick, so that only one button is
     * highlighted at a time.
     */
    private var selectView:TextView?=null
    private lateinit var loginPresenter: LoginPresenter
    /**
     * An empty value means no type has been chosen yet, and the commit handler checks for exactly
     * that.
     */
    private var userType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_user_type)
        initView()
        initClick()
    }

    private fun initView() {
        loginPresenter = LoginPresenter(mActivity)
        userAvatarUrl = intent.getStringExtra("userAvatarUrl")
        userSex = intent.getStringExtra("sex")
        userName = intent.getStringExtra("userName")
        findViewById<TextView>(R.id.txt_user_name).text = userName
        ImageLoader.showCircle(findViewById<ImageView>(R.id.img_avatar),userAvatarUrl)
        selectColor = mResources.getColor(R.color.colorAccent)
        unSelectColor = mResources.getColor(R.color.white)
        // Both backgrounds share this stroke width and corner radius and differ only in stroke
        // color.
        val strokeWidth = mResources.getDimension(R.dimen.x2).toInt()
        val radius = mResources.getDimension(R.dimen.x500)
        selectTypeBg = GradientDrawable()
        selectTypeBg.setStroke(strokeWidth,selectColor)
        selectTypeBg.cornerRadius = radius
        unSelectTypeBg = GradientDrawable()
        unSelectTypeBg.setStroke(strokeWidth,unSelectColor)
        unSelectTypeBg.cornerRadius = radius

    }

    private fun initClick() {
        findViewById<RelativeLayout>(R.id.layout_title_left).onClick {
            finish()
        }
        findViewById<View>(R.id.txt_professional).onClick {
            // The clicked view is cast to TextView, so each of these ids must be a TextView in the
            // layout.
            changeUserType(it as TextView)
            userType = "PROFESSIONAL"
        }
        findViewById<View>(R.id.txt_teacher).onClick{
            changeUserType(it as TextView)
            userType = "TEACHER"
        }
        findViewById<View>(R.id.txt_enthusiast).onClick{
            changeUserType(it as TextView)
            userType = "ENTHUSIAST"
        }
        findViewById<View>(R.id.txt_beginner).onClick{
            changeUserType(it as TextView)
            userType = "BEGINNER"
        }
        findViewById<View>(R.id.txt_commit).onClick {
            // Shows a toast and stays on the screen while no type is selected.
            if (userType.isEmpty())toast("请完善信息")
            else {
                // The App's current user model is changed in place before it is sent, so the new
                // values sit in that object even before the server answers.
                val userModel = App.getUserModel()
                userModel.userName = userName
                userModel.sex = userSex
                userModel.avatar = userAvatarUrl
                userModel.type = userType
                updateUserInfo(userModel)
            }
        }
    }

    private fun changeUserType(view:TextView){
        // Puts the previously chosen button back to the white stroke and white text.
        selectView?.let {
            it.backgroundDrawable = unSelectTypeBg
            it.textColor = unSelectColor
        }
        view.textColor = selectColor
        view.backgroundDrawable = selectTypeBg
        selectView = view
        // Gives the commit button its accent background once any type is chosen. Later picks apply
        // the same resource again.
        findViewById<TextView>(R.id.txt_commit).setBackgroundResource(R.drawable.shape_radius20_accent)
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfo(userModel:UserModel){
        loginPresenter.updateUserInfo(userModel,object:IOkCallback<JsonElement>() {
            override fun onSuccess(data: JsonElement?, call: Call?, response: Response?) {
                // The model is marked logged in and saved to App before finishing, so the caller
                // sees the updated user when it receives RESULT_OK.
                userModel.isLoginStatus = true
                App.setUserModel(userModel)
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {

            }

            override fun onFinish() {
            }
        })
    }

}
