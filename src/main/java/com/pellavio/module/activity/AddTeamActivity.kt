/*
 * Shows a form for a delegation team, either to create one for an activity with an invitation code
 * or to resubmit an existing team passed in through the intent. onCreate picks the mode from the
 * "isEdit" extra and fills the form when editing. It then wires the buttons and starts loading the
 * province list, which the three-level picker needs before it will open. submitTeamInfo checks the
 * required fields, turns them into JSON and posts them to the submit or resubmit endpoint. On
 * success, next either closes with RESULT_OK or, for a new team, opens SignInDelegationActivity
 * and closes once that screen returns under request code 109.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.JsonObject
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.module.activity.model.AreaModel
import com.pellavio.module.activity.model.CityModel
import com.pellavio.module.activity.model.ProvinceModel
import com.pellavio.module.activity.model.SignInDelegationModel
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.Utils

import okhttp3.Call
import okhttp3.Response

import org.jaaksi.pickerview.dataset.OptionDataSet
import org.jaaksi.pickerview.picker.OptionPicker
import org.jaaksi.pickerview.widget.DefaultCenterDecoration
import org.jetbrains.anko.onClick

class AddTeamActivity : BaseActivity() {
    /**
     * Set once in onCreate from the "isEdit" extra. It decides which extras are read, the button
     * label, which id field and endpoint are sent, and what happens after a successful post.
     */
    private var isEdit = false
    /**
     * Set only in create mode and sent as "invitationCode"; it stays null when editing.
     */
    private var code: String? = null
    /**
     * Sent as "activityId". In create mode it comes from the intent and is -1 if the extra is
     * absent; in edit mode initEditView copies it from initTeam.
     */
    private var activityId = 0
    /**
     * Assigned only in edit mode, so any read must be guarded by isEdit; otherwise the unset
     * lateinit throws.
     */
    private lateinit var initTeam: SignInDelegationModel
    private lateinit var mPicker: OptionPicker
    /**
     * Filled asynchronously by getProvinceData; while it is null or empty, tapping the province
     * row does nothing.
     */
    private var provinces: List<ProvinceModel>? = null
    /**
     * The last picker selection, used to preselect the wheels when the picker is reopened. In edit
     * mode these stay null until the user picks, so the picker opens at its default position.
     */
    private var province: ProvinceModel? = null
    private var city: CityModel? = null
    private var area: AreaModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_team)
        val titleName: TextView = findViewById(R.id.title_name)
        titleName.text = getString(R.string.title_represent_team)
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (isEdit) {
            // A missing or wrongly typed "initTeam" extra makes this non-null cast throw.
            initTeam =
                intent.getSerializableExtra("initTeam") as SignInDelegationModel
            initEditView()
            val btnNext: TextView = findViewById(R.id.btn_next)
            btnNext.text = getString(R.string.btn_save)
        } else {
            activityId = intent.getIntExtra("activityId", -1)
            code = intent.getStringExtra("code")
            val btnNext: TextView = findViewById(R.id.btn_next)
            btnNext.text = getString(R.string.btn_next_step)
        }
        val layoutBack: RelativeLayout = findViewById(R.id.layout_title_left)
        layoutBack.onClick {
            // Back reports RESULT_CANCELED, so a caller waiting for a result can tell it apart
            // from a save.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        val next: TextView = findViewById(R.id.btn_next)
        next.onClick {
            submitTeamInfo()
        }
        val layoutProvince: LinearLayout = findViewById(R.id.lnl_province)
        layoutProvince.onClick {
            showSelectProvince()
        }
        // The request runs without blocking, so a tap on the province row before it returns is
        // ignored by the guard in showSelectProvince.
        getProvinceData()
    }

    private fun getProvinceData() {
        OkGoUtil.getInstance().post(
            "https://api.example/app/activity/dict/load/provinces", "", mActivity,
            object : IOkCallback<JsonObject>() {
                override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {
                    if (obj != null) {
                        // "info" holds the list as a JSON string, not a nested array, so it is
                        // read with asString and parsed a second time through the type token.
                        val info = obj["info"]
                        provinces = mGson.fromJson(
                            info.asString,
                            ProvinceListTypeToken().type
                        )
                    } else {
                        showToast(getString(R.string.msg_get_province_data_failed))
                    }
                }

                override fun onFinish() {
                    dismissLoadingDialog()
                }

                override fun onError(call: Call, response: Response, e: Exception) {

                }
            })
    }

    private fun initEditView() {
        // The team's own activityId is reused so the resubmission targets the same activity.
        activityId = initTeam.activityId
        val edtTeamName: EditText = findViewById(R.id.edt_team_name)
        edtTeamName.setText(initTeam.representName)
        val edtTeacher: EditText = findViewById(R.id.edt_teacher_name)
        edtTeacher.setText(initTeam.leaderName)
        val edtPhone: EditText = findViewById(R.id.edt_phone)
        edtPhone.setText(initTeam.telephone)
        val edtEmail: EditText = findViewById(R.id.edt_email)
        edtEmail.setText(initTeam.contactWays)
        val edtRemark: EditText = findViewById(R.id.edt_remark)
        edtRemark.setText(initTeam.remarks)
        val edtContacts: EditText = findViewById(R.id.edt_contacts)
        edtContacts.setText(initTeam.mailName)
        val edtContactsPhone: EditText = findViewById(R.id.edt_contacts_phone)
        edtContactsPhone.setText(initTeam.mailMobile)
        val edtAddress: EditText = findViewById(R.id.edt_address)
        edtAddress.setText(initTeam.mailAddress)
        val txtProvince: TextView = findViewById(R.id.txt_province)
        // Only the saved text is restored, not the picker state, so mailProvince is resent
        // unchanged unless the user picks again.
        txtProvince.text = initTeam.mailProvince
    }

    private fun showSelectProvince() {
        if (!provinces.isNullOrEmpty()) {
            val decoration = DefaultCenterDecoration(this)
            decoration.setMargin(0, 0, 0, 0)
            // Three wheel levels: province, then its cities, then that city's areas, taken from
            // the children of the loaded models.
            mPicker = OptionPicker.Builder(
                this,
                3,
                object : OptionPicker.OnOptionSelectListener {
                    override fun onOptionSelect(
                        picker: OptionPicker?,
                        indexes: IntArray?,
                        sets: Array<out OptionDataSet>?
                    ) {
                        // sets holds one selected item per level. For example, choosing province
                        // A, city B and area C shows "A-B-C".
                        province = sets!![0] as ProvinceModel
                        city = sets[1] as CityModel
                        area = sets[2] as AreaModel

                        val txtProvince: TextView = findViewById(R.id.txt_province)
                        txtProvince.text = "${province!!.name}-${city!!.name}-${area!!.name}"
                    }
                })
                .setInterceptor(CenterDecorationInterceptor(decoration))
                .create()
            mPicker.topBar!!.titleView.text = getString(R.string.dialog_title_select_city)
            // Data must be set before setSelectedWithValues, which looks the saved codes up in it.
            mPicker.setData(provinces)
            // Restore the previously chosen province, city and area
            if (province != null && city != null && area != null) {
                mPicker.setSelectedWithValues(
                    province!!.code,
                    city!!.code,
                    area!!.code
                )
            }
            mPicker.show()
        }
    }

    private fun submitTeamInfo() {
        val edtTeamName: EditText = findViewById(R.id.edt_team_name)
        val teamName = edtTeamName.text.toString()
        // The checks run in form order; the first failure shows its message and returns before any
        // loading dialog or request.
        if (Utils.isEmpty(teamName)) {
            showToast(getString(R.string.msg_team_name_is_empty))
            return
        }
        val edtTeacher: EditText = findViewById(R.id.edt_teacher_name)
        val teacherName = edtTeacher.text.toString()
        if (Utils.isEmpty(teacherName)) {
            showToast(getString(R.string.msg_teacher_is_empty))
            return
        }
        val edtPhone: EditText = findViewById(R.id.edt_phone)
        val phone = edtPhone.text.toString()
        if (Utils.isEmpty(phone)) {
            showToast(getString(R.string.msg_phone_is_empty))
            return
        } else if (!Utils.isValidPhone(phone)) {
            showToast(getString(R.string.msg_phone_is_error))
            return
        }
        val edtEmail: EditText = findViewById(R.id.edt_email)
        val email = edtEmail.text.toString()

        val edtRemark: EditText = findViewById(R.id.edt_remark)
        val remark = edtRemark.text.toString()

        val edtContacts: EditText = findViewById(R.id.edt_contacts)
        val contacts = edtContacts.text.toString()

        val edtContactsPhone: EditText = findViewById(R.id.edt_contacts_phone)
        val contactsPhone = edtContactsPhone.text.toString()

        val edtAddress: EditText = findViewById(R.id.edt_address)
        val address = edtAddress.text.toString()

        // Shown only after validation, so an early return never leaves it open; onFinish dismisses
        // it after the request.
        showLoadingDialog()
        // Values are nullable because invitationCode may be null.
        val map = ArrayMap<String, String?>()
        map["activityId"] = "$activityId"
        // An edit identifies the team by representId, while a new team is tied to the invitation
        // code; only one of the two is put in the map.
        if (isEdit) {
            map["representId"] = "${initTeam.representId}"
        } else {
            map["invitationCode"] = code
        }
        map["representType"] = "DELEGATION"
        map["telephone"] = phone
        map["leaderName"] = teacherName
        map["contactWays"] = email
        map["remarks"] = remark
        map["mailName"] = contacts
        map["mailAddress"] = address
        val txtProvince: TextView = findViewById(R.id.txt_province)
        // This is whatever the row shows: the picker's "province-city-area", the saved
        // mailProvince, or the layout's initial text.
        map["mailProvince"] = txtProvince.text.toString()
        map["representName"] = teamName
        map["mailMobile"] = contactsPhone
        val json = mGson.toJson(map)
        val url: String = if (isEdit) {
            "https://api.example/app/activity/represent/resubmit/represent/info"
        } else {
            "https://api.example/app/activity/represent/submit/represent/info"
        }
        OkGoUtil.getInstance().post(
            url, json, mActivity,
            object : IOkCallback<JsonObject>() {
                override fun onSuccess(obj: JsonObject, call: Call, response: Response) {
                    next()
                }

                override fun onFinish() {
                    dismissLoadingDialog()
                }

                override fun onError(call: Call, response: Response, e: Exception) {

                }
            })
    }

    private fun next() {
        if (isEdit) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            val intent =
                Intent(this@AddTeamActivity, SignInDelegationActivity::class.java)
            intent.putExtra("activityId", activityId)
            // The request code 109 must match the check in onActivityResult.
            startActivityForResult(intent, 109)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whatever result SignInDelegationActivity returns, even a cancel, this screen reports
        // RESULT_OK and closes.
        if (requestCode == 109) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
