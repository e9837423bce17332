/*
 * Lets the user enter an invitation code for one activity, checks it with the server, and on
 * success opens the team or personal registration screen. newInstance packs the arguments,
 * onCreate unpacks them, and onViewCreated sets the hint and click handlers. A true "flag" in the
 * reply leads to nextStep. A RESULT_OK from the registration screen then closes the host activity
 * with RESULT_OK.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.Utils
import kotlinx.android.synthetic.main.fragment_sign_up.view.*
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.onClick

private const val ARG_PARAM1 = "tel"
private const val ARG_PARAM2 = "type"
private const val ARG_PARAM3 = "activityId"

/**
 * A simple [Fragment] subclass.
 * Use the [SignUpFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SignUpFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String, param3: Int): SignUpFragment {
            return SignUpFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                    putInt(ARG_PARAM3, param3)
                }
            }
        }
    }

    private var tel: String? = null
    private var type: String? = null
    private var activityId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tel = it.getString(ARG_PARAM1)
            type = it.getString(ARG_PARAM2)
            activityId = it.getInt(ARG_PARAM3)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.txt_tel.text = "提示：邀请码获取请联系：" + tel!!
        // Only the exact string "team" picks the team hint; any other type, null included, gets
        // the personal hint.
        if (type == "team") {
            view.edt_code.hint = "请输入代表队参加邀请码"
        } else {
            view.edt_code.hint = "请输入个人参加邀请码"
        }

        view.btn_submit.onClick {
            submitCode()
        }

        // 点击联系电话拨打电话
        view.txt_tel.onClick {
            // Several numbers may be comma-separated; trailing empty parts are dropped and only
            // the first is dialled, e.g. "123,456," dials 123.
            val phone = tel!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + phone[0])
            startActivity(intent)
        }
    }

    // 提交邀请码
    private fun submitCode() {
        val code = view!!.edt_code.text.toString()
        // An empty code only shows a toast; no dialog or request is started.
        if (code.isEmpty()) {
            showToast("邀请码不能为空")
            return
        }

        showLoadingDialog()
        val params = ArrayMap<String, String>()
        // activityId is turned into text, e.g. activity 7 and code AB12 give "7" and "AB12".
        params["activityId"] = "$activityId"
        params["invitationCode"] = code
        val dataStr = mGson.toJson(params)
        OkGoUtil.getInstance().post<JsonObject>("https://api.app.example/app/activity/invitation/code/availability", dataStr, mActivity,
                object : IOkCallback<JsonObject>() {
                    override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {
                        // A null body is ignored; otherwise the boolean "flag" decides whether the
                        // code is accepted.
                        if (obj != null) {
                            val flag = obj.get("flag").asBoolean
                            if (flag) {
                                nextStep()
                            } else {
                                showToast("邀请码不可用，请重新输入")
                            }
                        }
                    }

                    override fun onFinish() {
                        dismissLoadingDialog()
                    }

                    override fun onError(call: Call, response: Response, e: Exception) {

                    }
                })
    }

    // 进入下一步
    private fun nextStep() {
        val intent: Intent
        if (Utils.notBlank(type) && type == "team") {
            intent = Intent(mActivity, AddTeamActivity::class.java)
        } else {
            intent = Intent(mActivity, AddPersonalActivity::class.java)
        }
        intent.putExtra("isEdit", false)
        intent.putExtra("activityId", activityId)
        // The code is read again from the field, so it is whatever the field holds when the check
        // succeeds.
        intent.putExtra("code", view!!.edt_code.text.toString())
        // Request code 109 must match the check in onActivityResult.
        startActivityForResult(intent, 109)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled registration leaves this page open so another code can be entered.
        if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK)
            mActivity.finish()
        }
    }
}
