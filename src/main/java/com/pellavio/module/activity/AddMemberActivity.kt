/*
 * Collects a new member's personal details and posts them to the server, returning RESULT_OK to
 * the caller on success. onCreate starts a chain of three dictionary loads (countries, then
 * provinces, then activity dictionaries) and, alongside it, fetches STS credentials that become an
 * OSS client stored on App. Picker dialogs write the shared selection fields (country,
 * province/city/area, idType, gradedTest, relation, selectedDate, selectedImage) that
 * submitPersonalInfo and submit later read. A country code of "CN" switches the form to an ID-card
 * layout; any other code switches it to a document-type, photo and emergency-contact layout. For
 * non-CN members the photo is uploaded to OSS first, and submit runs from the upload callback with
 * the photo's presigned URL; CN members go straight to submit with an empty URL.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.laojiang.imagepickers.ImagePicker
import com.laojiang.imagepickers.data.ImagePickType
import com.laojiang.imagepickers.data.MediaDataBean
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseActivity
import com.pellavio.model.CommonOSSKeyModel
import com.pellavio.module.activity.model.ActivityDictModel
import com.pellavio.module.activity.model.AreaModel
import com.pellavio.module.activity.model.CityModel
import com.pellavio.module.activity.model.CountryModel
import com.pellavio.module.activity.model.DictModel
import com.pellavio.module.activity.model.ProvinceModel
import com.pellavio.module.master.OpenCameraShootingActivity
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.DateUtils
import com.pellavio.utils.Utils
import com.pellavio.utils.time.TimeUtils
import com.pellavio.view.PhotographPopWindow

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.android.synthetic.main.activity_add_member.*

import okhttp3.Call
import okhttp3.Response

import org.jaaksi.pickerview.dataset.OptionDataSet
import org.jaaksi.pickerview.picker.BasePicker
import org.jaaksi.pickerview.picker.OptionPicker
import org.jaaksi.pickerview.picker.TimePicker
import org.jaaksi.pickerview.widget.DefaultCenterDecoration
import org.jetbrains.anko.onClick

/**
 * Implements TimePicker.OnTimeSelectListener so the birthday picker built in showSelectDate
 * reports back to onTimeSelect on this activity.
 */
class AddMemberActivity : BaseActivity(), TimePicker.OnTimeSelectListener {

    /**
     * Every picker is rebuilt each time its show method runs, and each lateinit field is assigned
     * there before it is used.
     */
    private lateinit var mDatePicker: TimePicker
    private lateinit var countryPicker: OptionPicker
    private lateinit var mPicker: OptionPicker
    private lateinit var relationPicker: OptionPicker
    private lateinit var idTypePicker: OptionPicker
    private lateinit var gradedTestPicker: OptionPicker
    /**
     * Assigned in showSelectImage before the popup's click listener can run, so the listener's
     * dismiss call always finds it set.
     */
    private lateinit var popWindow: PhotographPopWindow

    /**
     * The three-level picker sets these together; submit sends the "city" parameter only when all
     * three are non-null.
     */
    private var province: ProvinceModel? = null
    private var city: CityModel? = null
    private var area: AreaModel? = null

    /**
     * Both stay null until their load request succeeds; the country and province pickers show a
     * toast and do not open while the list is null or empty.
     */
    private var countries: List<CountryModel>? = null
    private var provinces: List<ProvinceModel>? = null
    private var country: CountryModel? = null
    /**
     * Holds the id-type, graded-test and relationship lists. getActivityDictData appends an extra
     * entry with an empty dictValue to the last two, and submit treats that empty value as a
     * request for free text.
     */
    private var dictModel: ActivityDictModel? = null

    private var idType: DictModel? = null
    private var gradedTest: DictModel? = null
    private var relation: DictModel? = null
    /**
     * 0L means no date has been chosen or shown yet; showSelectDate replaces it with the current
     * time before preselecting it.
     */
    private var selectedDate = 0L
    /**
     * The identity document photo, taken either from the gallery picker or from the camera screen;
     * submitPersonalInfo requires it only for non-CN members.
     */
    private var selectedImage: MediaDataBean? = null
    /**
     * STS credentials, bucket name and the cardFileUrl key prefix. It stays null until
     * getOSSParams succeeds, and uploadImageOSS checks for null before building a request.
     */
    private var mOSSKeyModel: CommonOSSKeyModel? = null

    companion object {
        /**
         * Both are passed to ImagePicker.start. onActivityResult recognises the gallery result by
         * RESULT_CODE in resultCode, not by the request code.
         */
        private const val REQUEST_CODE = 101
        private const val RESULT_CODE = 202
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member)
        // initView wires listeners before any data arrives. getCountryData starts the dictionary
        // chain and getOSSParams runs in parallel with it. Only getOSSParams shows the loading
        // dialog, but every request's finish or result handler dismisses it.
        initView()
        getCountryData()
        getOSSParams()
    }

    private fun initView() {
        title_name.text = getString(R.string.title_add_member)
        // Back leaves with RESULT_CANCELED, so the caller can tell it apart from the RESULT_OK
        // that next() sets.
        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        btn_submit.onClick {
            submitPersonalInfo()
        }
        lnl_birthday.onClick {
            showSelectDate()
        }
        lnl_country.onClick {
            showSelectCountry()
        }
        lnl_grading_test.onClick {
            showSelectGradedTest()
        }
        lnl_province.onClick {
            showSelectProvince()
        }
        img_credentials.onClick {
            showSelectImage()
        }
        lnl_credentials.onClick {
            showSelectIdType()
        }
        lnl_relation.onClick {
            showSelectRelation()
        }
        // Runs when the card-number field loses focus. Empty input is ignored. Input shorter than
        // 18 characters only shows a toast and leaves the sex and birthday fields unchanged.
        // Otherwise Utils derives the sex and birth date: "2" checks the woman button and any
        // other value checks man, and the birthday text is overwritten. For example, an
        // 18-character number for which getGenderByIdCard returns "2" checks btn_woman.
        edt_card_no.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    var cardNo = (v as EditText).text.toString()
                    if (cardNo.isNotEmpty()) {
                        if (cardNo.length < 18) {
                            showToast("请输入正确的身份证号")
                            return
                        }
                        val sex = Utils.getGenderByIdCard(cardNo)
                        val birthDate = Utils.getBirthByIdCard(cardNo)
                        if (sex.equals("2")) {
                            btn_man.isChecked = false
                            btn_woman.isChecked = true
                        } else {
                            btn_man.isChecked = true
                            btn_woman.isChecked = false
                        }
                        txt_birthday.text = birthDate
                    }
                }
            }
        }
    }

    /**
     * First link in the load chain. The "info" member is itself a JSON string, so Gson parses it a
     * second time into List<CountryModel>. onSuccess calls getProvinceData even when obj is null,
     * but onError is empty, so a failed request stops the chain there.
     */
    private fun getCountryData() {
        OkGoUtil.getInstance().post("https://api.member-app.example/app/activity/dict/load/countries", "", mActivity,
            object : IOkCallback<JsonObject?>() {
            override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {
                if (obj != null) {
                    countries = mGson.fromJson(obj["info"].asString, object : TypeToken<List<CountryModel>>() {}.type)
                } else {
                    showToast("获取全国省市区数据失败")
                }
                getProvinceData()
            }

            override fun onError(call: Call, response: Response, e: Exception) {}
            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Second link. Each ProvinceModel carries the nested levels that the three-level picker in
     * showSelectProvince casts to CityModel and AreaModel. The chain moves on to the dictionary
     * load from onSuccess only.
     */
    private fun getProvinceData() {
        OkGoUtil.getInstance().post("https://api.member-app.example/app/activity/dict/load/provinces", "", mActivity,
            object : IOkCallback<JsonObject?>() {
            override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {
                if (obj != null) {
                    provinces = mGson.fromJson(obj["info"].asString, object : TypeToken<List<ProvinceModel>>() {}.type)
                } else {
                    showToast("获取全国省市区数据失败")
                }
                getActivityDictData()
            }

            override fun onError(call: Call, response: Response, e: Exception) {}
            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Last link. Here the response is parsed straight into ActivityDictModel, not through an
     * "info" string.
     */
    private fun getActivityDictData() {
        OkGoUtil.getInstance().post("https://api.member-app.example/app/activity/dict/load/activity/dict/lists", "", mActivity,
            object : IOkCallback<ActivityDictModel?>() {
                override fun onSuccess(obj: ActivityDictModel?, call: Call, response: Response) {
                    if (obj != null) {
                        dictModel = obj
                        // The appended entries have an empty dictValue. In submit, choosing one
                        // makes the grading or relationship parameter come from
                        // edt_grading_test_desc or edt_relation_desc instead.
                        dictModel!!.gradedTest.add(DictModel("其他", ""))
                        dictModel!!.relationshipStudent.add(DictModel("其他", ""))
                    } else {
                        showToast("获取字典数据失败")
                    }
                }

                override fun onError(call: Call, response: Response, e: Exception) {}
                override fun onFinish() {
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * showSelectImage 上传照片
     */
    internal fun showSelectImage() {
        // The listener dismisses the popup first and then routes by button id; a click on any
        // other id only closes the popup.
        popWindow = PhotographPopWindow(this@AddMemberActivity, View.OnClickListener { v ->
            popWindow.dismiss()
            when (v.id) {
                R.id.btn_take_photo ->
                    //导入照相机代码
                    uploadPicByCamera()

                R.id.btn_pick_photo ->
                    //导入图片选择器代码
                    uploadPicByPhoto()
            }
        })
        // Anchored to the credentials image at the bottom center; setStartAnim runs after
        // showAtLocation so the popup is already attached when its animation starts.
        popWindow.showAtLocation(img_credentials, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        popWindow.setStartAnim();
    }

    private fun uploadPicByCamera() {
        // The camera screen's result is recognised in onActivityResult by result code 126 with a
        // "diycamerapath" extra, not by the request code 102 used here.
        val intent = Intent(this, OpenCameraShootingActivity::class.java)
        intent.putExtra("isSelectVideo", false)
        startActivityForResult(intent, 102)
    }

    private fun uploadPicByPhoto() {
        // Single-image pick with camera and video turned off. The result comes back with
        // RESULT_CODE and an "ImageBeans" list, which onActivityResult handles.
        ImagePicker.Builder()
            .pickType(ImagePickType.SINGLE)
            .needCamera(false)                      // 是否需要开启相机功能
            .needVideo(false)
            .build()
            .start(mActivity, REQUEST_CODE, RESULT_CODE);       // 这里两个参数分别为请求码和返回码
    }

    private fun showSelectDate() {
        // 7：年月日
        mDatePicker = TimePicker.Builder(this, 7, this)
            .setTimeMinuteOffset(10)
            .setRangDate(DateUtils.getStringToDate("1929-01-01", "yyyy-MM-dd"), System.currentTimeMillis())
            .setInterceptor(BasePicker.Interceptor { pickerView, _ ->
                pickerView.setVisibleItemCount(5)
            }).create()
        // Once the picker has been opened, selectedDate stays non-zero even if no date was
        // confirmed, so later openings reopen at that time.
        if (selectedDate == 0L) {
            selectedDate = System.currentTimeMillis()
        }
        mDatePicker.setSelectedDate(selectedDate)
        // The title is blanked because no title string is set for this picker.
        mDatePicker.topBar.titleView.text = ""
        mDatePicker.show()
    }

    /**
     * Single-level picker. Each open rebuilds it with a fresh center decoration whose margins are
     * zeroed.
     */
    private fun showSelectCountry() {
        if (countries == null || countries!!.size == 0) {
            showToast("国家数据加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        countryPicker = OptionPicker.Builder(this, 1,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexs: IntArray,
                    values: Array<OptionDataSet>
                ) {
                    // The label shows name and value, while submit later sends name and code, so
                    // the two strings can differ.
                    country = values[0] as CountryModel
                    if (country != null) {
                        txt_country.text = country!!.name + "(" + country!!.value + ")"
                        val code = country!!.code
                        // CN shows the ID-card and China sections, hides the emergency and
                        // foreign-document sections, and disables the sex buttons and birthday
                        // tap, which leaves those fields to the ID-number focus handler in
                        // initView.
                        if (code == "CN") {
                            lnl_id_card.visibility = View.VISIBLE
                            lnl_china.visibility = View.VISIBLE
                            lnl_emergency_contact.visibility = View.GONE
                            lnl_other_country.visibility = View.GONE
                            group_sex.isEnabled = false
                            btn_woman.isEnabled = false
                            btn_man.isEnabled = false
                            btn_date.visibility = View.GONE
                            lnl_birthday.isClickable = false
                        } else {
                            lnl_id_card.visibility = View.GONE
                            lnl_china.visibility = View.GONE
                            lnl_emergency_contact.visibility = View.VISIBLE
                            lnl_other_country.visibility = View.VISIBLE
                            group_sex.isEnabled = true
                            btn_woman.isEnabled = true
                            btn_man.isEnabled = true
                            btn_date.visibility = View.VISIBLE
                            lnl_birthday.isClickable = true
                        }
                    }
                }
            }).setInterceptor(BasePicker.Interceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }).create()
        countryPicker.topBar.titleView.setText(R.string.dialog_title_select_country)
        countryPicker.setData(countries)
        // Passing the stored code reopens the wheel on the earlier choice; with no prior choice
        // the library's default position is used.
        if (country != null) {
            countryPicker.setSelectedWithValues(country!!.code)
        }
        countryPicker.show()
    }

    private fun showSelectProvince() {
        if (provinces == null || provinces!!.isEmpty()) {
            showToast("省市区数据加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        // Three-level picker built from the nested province data; confirming always sets all three
        // levels at once.
        mPicker = OptionPicker.Builder(this, 3,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexs: IntArray,
                    values: Array<OptionDataSet>
                ) {
                    // The array holds one value per level in order, so indexes 0, 1 and 2 map to
                    // province, city and area.
                    province = values[0] as ProvinceModel
                    city = values[1] as CityModel
                    area = values[2] as AreaModel
                    txt_city.text =
                        province!!.name + "-" + city!!.name + "-" + area!!.name
                }
            }).setInterceptor(BasePicker.Interceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }).create()
        mPicker.topBar.titleView.setText(R.string.dialog_title_select_city)
        mPicker.setData(provinces)

        // The earlier choice is restored only when all three levels are set, which is always the
        // case after any confirm.
        if (province != null) {
            if (city != null) {
                if (area != null) {
                    mPicker.setSelectedWithValues(province!!.code, city!!.code, area!!.code)
                }
            }
        }
        mPicker.show()
    }

    /**
     * 证件类型
     */
    private fun showSelectIdType() {
        // Opens only when the dictionary load has succeeded and produced a non-empty id-type list.
        if (dictModel == null || dictModel!!.idType == null || dictModel!!.idType!!.size == 0) {
            showToast("证件类型加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        idTypePicker = OptionPicker.Builder(this, 1,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexs: IntArray,
                    values: Array<OptionDataSet>
                ) {
                    // The label shows dictLabelOrig, while submit sends dictValue as
                    // certificateType for non-CN members.
                    idType = values[0] as DictModel
                    if (idType != null) {
                        txt_credentials_type.text = idType!!.dictLabelOrig
                    }
                }
            }).setInterceptor(BasePicker.Interceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }).create()
        idTypePicker.topBar.titleView.setText(R.string.dialog_title_select_idcard_type)
        idTypePicker.setData(dictModel!!.idType)
        if (idType != null) {
            idTypePicker.setSelectedWithValues(idType!!.dictValue)
        }
        idTypePicker.show()
    }

    private fun showSelectGradedTest() {
        // This list includes the appended entry with an empty value, so it is never empty once the
        // dictionary load has succeeded.
        if (dictModel == null || dictModel!!.gradedTest == null || dictModel!!.gradedTest!!.size == 0) {
            showToast("考级信息加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        gradedTestPicker = OptionPicker.Builder(this, 1,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexs: IntArray,
                    values: Array<OptionDataSet>
                ) {
                    // Choosing the appended entry stores a model whose empty dictValue makes
                    // submit send edt_grading_test_desc instead.
                    gradedTest = values[0] as DictModel
                    if (gradedTest != null) {
                        txt_grading_test.text = gradedTest!!.dictLabelOrig
                    }
                }
            }).setInterceptor(BasePicker.Interceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }).create()
        gradedTestPicker.topBar.titleView.setText(R.string.dialog_title_select_grade_test)
        gradedTestPicker.setData(dictModel!!.gradedTest)
        if (gradedTest != null) {
            gradedTestPicker.setSelectedWithValues(gradedTest!!.dictValue)
        }
        gradedTestPicker.show()
    }

    private fun showSelectRelation() {
        // Like the graded-test picker, this list also carries the appended entry with an empty
        // value.
        if (dictModel == null || dictModel!!.relationshipStudent == null || dictModel!!.relationshipStudent!!.size == 0) {
            showToast("与学生关系数据加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        relationPicker = OptionPicker.Builder(this, 1,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexs: IntArray,
                    values: Array<OptionDataSet>
                ) {
                    // An empty dictValue here makes submit send the text of edt_relation_desc as
                    // the relationship.
                    relation = values[0] as DictModel
                    if (relation != null) {
                        txt_relation.text = relation!!.dictLabelOrig
                    }
                }
            }).setInterceptor(BasePicker.Interceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }).create()
        relationPicker.topBar.titleView.setText(R.string.dialog_title_select_relationship)
        relationPicker.setData(dictModel!!.relationshipStudent)
        if (relation != null) {
            relationPicker.setSelectedWithValues(relation!!.dictValue)
        }
        relationPicker.show()
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. Every member
     * needs a name, birthday and country. CN needs only a card number. Other countries need an id
     * type, a photo, an emergency contact name and a mobile number that passes Utils.isValidPhone.
     */
    private fun submitPersonalInfo() {
        val userNameLength = edt_user_name.text.toString().length
        if (userNameLength == 0) {
            showToast(getString(R.string.msg_user_name_is_empty))
            return
        }
        if (txt_birthday.text.toString().isEmpty()) {
            showToast(getString(R.string.msg_birthday_is_empty))
            return
        }
        if (country == null) {
            showToast(getString(R.string.msg_country_is_empty))
            return
        }
        // The country code decides the whole second half of validation as well as the branch in
        // submit, so both places must stay in step.
        if (country!!.code == "CN") {
            // 身份证号
            if (Utils.isEmpty(edt_card_no.text.toString())) {
                showToast(getString(R.string.msg_card_no_is_empty))
                return
            }
        } else {
            // 证件类型
            if (idType == null) {
                showToast(getString(R.string.msg_card_type_is_empty))
                return
            }
            // 证件照片
            if (selectedImage == null) {
                showToast(getString(R.string.msg_card_img_is_empty))
                return
            }
            // 紧急联系人信息
            if (edt_emergency_contact.text.toString().isEmpty()) {
                showToast(getString(R.string.msg_emergency_name_is_empty))
                return
            }
            val emergencyMobile = edt_emergency_contact_mobile.text.toString()
            if (emergencyMobile.isEmpty()) {
                showToast(getString(R.string.msg_emergency_mobile_is_empty))
                return
            } else {
                if (!Utils.isValidPhone(emergencyMobile)) {
                    showToast(getString(R.string.msg_emergency_mobile_is_error))
                    return
                }
            }
        }
        // The dialog opened here is dismissed by submit's onFinish, by the upload failure handler,
        // or by the missing-credentials early return.
        showLoadingDialog()
        // Non-CN members upload the photo first, and submit runs from the upload success callback
        // with the presigned URL. CN skips the upload and sends an empty URL, which submit's CN
        // branch does not use.
        if (country!!.code != "CN") {
            uploadImageOSS(selectedImage!!.mediaPath)
        } else {
            submit("")
        }
    }

    /**
     * Builds an ArrayMap that Gson serializes into the JSON body. sex is "1" only when btn_man is
     * checked and "2" otherwise, including when no button is checked. nation is name(code), for
     * example a code of "CN" gives name + "(CN)".
     */
    private fun submit(idCardUrl: String) {
        val memberName = edt_user_name.text.toString()
        val birthdate = txt_birthday.text.toString()

        val params = ArrayMap<String, String?>()
        params["memberName"] = memberName
        params["sex"] = if (group_sex.checkedRadioButtonId == R.id.btn_man) "1" else "2"
        params["birthdate"] = birthdate
        params["nation"] = country!!.name + "(" + country!!.code + ")"
        if (country!!.code == "CN") {
            params["certificateType"] = "identity_card"
            params["certificateCode"] = edt_card_no.text.toString()
            if (province != null && city != null && area != null) {
                params["city"] = province!!.name + "-" + city!!.name + "-" + area!!.name
            }

            // The same variable builds grading and then relationship. Each becomes the dictValue
            // when it is non-empty, the description text when the chosen entry's value is null or
            // empty, or stays "" when nothing was picked. For example, choosing the appended entry
            // and typing text into edt_grading_test_desc sends that text as grading.
            var code: String? = ""
            if (gradedTest != null) {
                code = gradedTest!!.dictValue
                if (code == null || code.isEmpty()) {
                    code = edt_grading_test_desc.text.toString()
                } else {
                    code = gradedTest!!.dictValue
                }
            }
            params["grading"] = code
            params["guardian"] = edt_guardian.text.toString()
            params["guardianTel"] = edt_guardian_mobile.text.toString()
            // Reset so a graded-test value cannot leak into relationship when no relation was
            // chosen.
            code = ""
            if (relation != null) {
                code = relation!!.dictValue
                if (code == null || code.isEmpty()) {
                    code = edt_relation_desc.text.toString()
                } else {
                    code = relation!!.dictValue
                }
            }
            params["relationship"] = code
        } else {
            // idType was checked for non-null in submitPersonalInfo before this branch can run.
            params["certificateType"] = idType!!.dictValue
            params["idCardUrl"] = idCardUrl

            val emergencyName = edt_emergency_contact.text.toString()
            val emergencyMobile = edt_emergency_contact_mobile.text.toString()
            params["emergencyContact"] = emergencyName
            params["emergencyTelephone"] = emergencyMobile
        }

        val json = mGson.toJson(params)
        // Any success response, whatever its content, finishes the screen through next(); onFinish
        // always closes the loading dialog.
        OkGoUtil.getInstance().post("https://api.member-app.example/app/activity/member/submit/member/info", json, mActivity,
            object : IOkCallback<JsonObject?>() {
            override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {
                next()
            }

            override fun onError(call: Call, response: Response, e: Exception) {}
            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
    }

    private fun next() {
        // RESULT_OK tells the caller a member was added.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Formats the date as yyyy-MM-dd for display and submit, and keeps the millisecond value so
     * the next opening of the picker preselects it.
     */
    override fun onTimeSelect(picker: TimePicker, date: Date) {
        // 创建一个java.text.SimpleDateFormat指定转换格式
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // 调用format方法传Date返回一个String
        val dateStr = sdf.format(date)
        txt_birthday.text = dateStr
        selectedDate = date.time
    }

    private fun getOSSParams() {
        // The only place the loading dialog is opened during startup; here the dialog is closed in
        // onSuccess and onError rather than in onFinish.
        showLoadingDialog()
        OkGoUtil.getInstance()
            .post("https://api.member-app.example/app/activity/image/sts/load", "{}", mActivity,
                object : IOkCallback<CommonOSSKeyModel?>() {
                override fun onSuccess(
                    ossKeyModel: CommonOSSKeyModel?,
                    call: Call,
                    response: Response
                ) {
                    // Stores the model and builds the OSS client at once, so uploads need nothing
                    // further once this callback has run.
                    mOSSKeyModel = ossKeyModel!!
                    initOSS()
                    dismissLoadingDialog()
                }

                override fun onError(call: Call, response: Response, e: Exception) {
                    showToast("获取STS凭证失败")
                    dismissLoadingDialog()
                }

                override fun onFinish() {}
            })
    }

    /**
     * Wraps the three STS fields in a token credential provider and stores the client on the App
     * singleton, where uploadImageOSS reads it back.
     */
    fun initOSS() {
        val app = App.getInstances()
        val credentialProvider: OSSCredentialProvider = OSSStsTokenCredentialProvider(
            mOSSKeyModel!!.sts.accessKeyId, mOSSKeyModel!!.sts.accessKeySecret, mOSSKeyModel!!.sts.securityToken
        )
        val ossClient = OSSClient(
            applicationContext,
            "https://oss-cn-hangzhou.aliyuncs.com",
            credentialProvider
        )
        app.setOSS(ossClient)
    }

    /**
     * fileName is a local media path. The object key is cardFileUrl + "/" + today as yyyyMMdd +
     * "/" + a random UUID + ".png", so repeated uploads on the same day land in the same folder
     * under distinct names.
     */
    private fun uploadImageOSS(fileName: String) {
        // the keys failed to load (or came back empty) at start
        if (mOSSKeyModel == null) {
            dismissLoadingDialog()
            showToast("获取STS凭证失败")
            return
        }
        // 构造上传请求
        val objectKey =
            mOSSKeyModel!!.cardFileUrl + "/" + TimeUtils.getNowString(SimpleDateFormat("yyyyMMdd", Locale.getDefault())) + "/" + UUID.randomUUID() + ".png"
        val put = PutObjectRequest(mOSSKeyModel!!.sts.bucketName, objectKey, fileName)
        // 异步上传时可以设置进度回调
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize")
        }

        App.getInstances().getOSS()!!.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    Log.d("PutObject", "UploadSuccess")
                    Log.d("ETag", result!!.eTag)
                    Log.d("RequestId", result.requestId)
                    Log.d("ObjKey", request!!.objectKey)
                    // Builds a public URL for the same bucket and key that was just written, and
                    // passes it to submit, which keeps the loading dialog open until its own
                    // request finishes.
                    val url = App.getInstances().getOSS()!!.presignPublicObjectURL(
                        mOSSKeyModel!!.sts.bucketName, objectKey
                    )
                    submit(url)
                }

                // Failure closes the dialog and logs client and service details, but shows no
                // toast and does not call submit.
                override fun onFailure(
                    request: PutObjectRequest?,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    dismissLoadingDialog()
                    // 请求异常
                    clientExcepion?.printStackTrace()
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.errorCode)
                        Log.e("RequestId", serviceException.requestId)
                        Log.e("HostId", serviceException.hostId)
                        Log.e("RawMessage", serviceException.rawMessage)
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The gallery branch takes the first bean. A bean of type 1 is not stored, so Glide then
        // loads whatever selectedImage already held.
        if (resultCode == RESULT_CODE && data != null) {
            //得到选中的图片列表
            val selectMedia =
                data.getParcelableArrayListExtra<MediaDataBean>("ImageBeans")
            if (selectMedia[0].type != 1) {
                selectedImage = selectMedia[0]
            }
            Glide.with(mContext).load(selectedImage!!.mediaPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(img_credentials)
        } else if (resultCode == 126) {
            // The camera branch wraps the "diycamerapath" string in a new MediaDataBean with type
            // 0, which replaces any earlier photo.
            if (data == null) return
            val uripath = data.getStringExtra("diycamerapath")
            val mediaDataBean = MediaDataBean()
            //下面是为一些参数赋值
            //文件的真实路径
            mediaDataBean.mediaPath = uripath
            mediaDataBean.type = 0
            selectedImage = mediaDataBean
            Glide.with(mContext).load(selectedImage!!.mediaPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(img_credentials)

        }
    }
}
