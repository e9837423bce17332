/*
 * Collects a representative's personal details for an activity, either creating a new entry or
 * resubmitting an existing one when the intent's isEdit extra is true. On create it fills the form
 * from the passed SignInDelegationModel in edit mode, wires the click listeners, and starts two
 * separate loads. One is a chain that fetches countries, then provinces, then the ID-type
 * dictionary; the other fetches STS keys and builds the OSS client. The chosen country switches
 * the form between a CN branch (ID card number and province-city-area) and a foreign branch (ID
 * type, credential photo, emergency contact). On save the form is validated, any picked photo is
 * uploaded to OSS first, and its URL is posted with the other fields as JSON; success either
 * closes the screen or opens SignInDelegationActivity.
 */
package com.pellavio.module.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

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
import com.laojiang.imagepickers.utils.GlideImagePickerDisplayer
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
import com.pellavio.module.activity.model.SignInDelegationModel
import com.pellavio.module.master.OpenCameraShootingActivity
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.DateUtils
import com.pellavio.utils.PermissionsUtil
import com.pellavio.utils.Utils
import com.pellavio.utils.imageLoad.ImageLoader
import com.pellavio.utils.time.TimeUtils
import com.pellavio.view.PhotographPopWindow

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.android.synthetic.main.activity_add_personal.*

import okhttp3.Call
import okhttp3.Response

import org.jaaksi.pickerview.dataset.OptionDataSet
import org.jaaksi.pickerview.picker.BasePicker
import org.jaaksi.pickerview.picker.OptionPicker
import org.jaaksi.pickerview.picker.TimePicker
import org.jaaksi.pickerview.widget.DefaultCenterDecoration
import org.jaaksi.pickerview.widget.PickerView
import org.jetbrains.anko.onClick

class AddPersonalActivity : BaseActivity(), TimePicker.OnTimeSelectListener {


    companion object {
        /**
         * Passed to ImagePicker as its request code, together with RESULT_CODE.
         */
        private var REQUEST_CODE = 101
        /**
         * The result code that ImagePicker returns with the picked images; onActivityResult
         * matches it by resultCode alone, not by request code.
         */
        private var RESULT_CODE = 202
    }

    /**
     * Comes from the intent in create mode (-1 if missing) or from initPerson in edit mode, and is
     * sent with every submit and passed on to SignInDelegationActivity.
     */
    private var activityId: Int = 0
    /**
     * Invitation code from the intent, sent as invitationCode only in create mode; it stays null
     * in edit mode.
     */
    private var code: String? = null

    private lateinit var mDatePicker: TimePicker
    /**
     * Epoch millis of the last picked birthday; 0 means nothing has been picked yet, and
     * showSelectDate then starts at the current time.
     */
    private var selectedDate: Long = 0

    /**
     * Photo from the gallery or camera; when non-null, submitPersonalInfo uploads it before
     * submitting, and in edit mode only a non-null value replaces the stored idCardUrl.
     */
    private var selectedImage: MediaDataBean? = null


    //弹出选择窗
    private lateinit var popWindow: PhotographPopWindow

    /**
     * Filled by getCountryData; while null or empty, the country picker simply does not open.
     */
    private var countries: List<CountryModel>? = null
    /**
     * Set by the country picker or by initEditView; its code decides which form branch is shown,
     * validated and submitted.
     */
    private var country: CountryModel? = null
    private lateinit var countryPicker: OptionPicker


    /**
     * Selected document type for the foreign branch; its dictValue becomes idCardType on submit.
     */
    private var idType: DictModel? = null
    /**
     * Filled by getActivityDictData; showSelectIdType reads its idType list.
     */
    private var dictModel: ActivityDictModel? = null
    private lateinit var idTypePicker: OptionPicker


    private var city: CityModel? = null
    /**
     * Filled by getProvinceData and used as the three-level data for the province picker.
     */
    private var provinces: List<ProvinceModel>? = null
    private var province: ProvinceModel? = null
    private var area: AreaModel? = null
    private lateinit var mPicker: OptionPicker

    /**
     * Read once in onCreate; it picks the resubmit endpoint, allows a missing photo and makes
     * next() close instead of moving on.
     */
    private var isEdit: Boolean = false
    /**
     * Set only in edit mode; every read of it sits behind isEdit or inside initEditView.
     */
    private lateinit var initPerson: SignInDelegationModel

    /**
     * Null until getOSSParams succeeds; uploadImageOSS refuses to run without it.
     */
    private var mOSSKeyModel: CommonOSSKeyModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_personal)
        isEdit = intent.getBooleanExtra("isEdit", false)
        // initEditView runs before initView, so both the field values and the CN/foreign
        // visibility are set before the listeners exist.
        if (isEdit) {
            initPerson = intent.getSerializableExtra("initPerson") as SignInDelegationModel
            initEditView()
            btn_next.text = getString(R.string.btn_save)
        } else {
            activityId = intent.getIntExtra("activityId", -1)
            code = intent.getStringExtra("code")
            btn_next.text = getString(R.string.btn_next_step)
        }
        // Starts both loads: the country, province and dict chain, and the STS request that builds
        // the OSS client.
        initView()
        getCountryData()
        getOSSParams()
    }

    private fun initView() {
        this.title_name.text = getString(R.string.title_represent_person)
        // Back leaves with RESULT_CANCELED, so a caller waiting on this screen sees nothing was
        // saved.
        this.layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        this.btn_next.onClick {
            submitPersonalInfo()
        }
        this.lnl_birthday.onClick {
            showSelectDate()
        }
        this.lnl_country.onClick {
            showSelectCountry()
        }
        this.lnl_province.onClick {
            showSelectProvince()
        }
        this.img_credentials.onClick {
            // The photo picker opens only when all three permissions are granted; otherwise a
            // toast is shown.
            PermissionsUtil.checkPermissions(
                this,
                PermissionsUtil.PermissionsRequestListener { b ->
                    if (b!!) {
                        showSelectImage()
                    } else {
                        showToast(getString(R.string.msg_lack_of_camera_permission))
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        this.lnl_credentials.onClick {
            showSelectIdType()
        }
        // When the ID number field loses focus, gender and birthday are derived from the number.
        // Numbers shorter than 18 characters get a toast and leave both untouched; an empty field
        // is ignored.
        this.edt_card_no.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val card_no = (v as EditText).text.toString()
                if (card_no.isNotEmpty()) {
                    if (card_no.length < 18) {
                        showToast("请输入正确的身份证号")
                        return@setOnFocusChangeListener
                    }

                    val sex = Utils.getGenderByIdCard(card_no)
                    val birthday = Utils.getBirthByIdCard(card_no)

                    // Utils returning "2" selects woman; any other value selects man.
                    if (sex == "2") {
                        this.btn_man.isChecked = false
                        this.btn_woman.isChecked = true
                    } else {
                        this.btn_man.isChecked = true
                        this.btn_woman.isChecked = false
                    }
                    this.txt_birthday.text = birthday
                }
            }
        }
    }

    /**
     * Step one of the load chain. getProvinceData runs from onSuccess even when the body is null,
     * so a missing country list does not stop the provinces from loading. On error, onSuccess is
     * not called and the chain stops here.
     */
    private fun getCountryData() {
        OkGoUtil.getInstance().post(
            "https://api.service.example/app/activity/dict/load/countries",
            "",
            mActivity,
            object : IOkCallback<JsonObject>() {
                override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {
                    if (obj != null) {
                        // The "info" field holds a JSON string, not an array, so it is parsed a
                        // second time into the list type.
                        this@AddPersonalActivity.countries = mGson.fromJson(
                            obj.get("info").asString,
                            object : TypeToken<List<CountryModel>>() {}.type
                        )
                    } else {
                        showToast("获取全国省市区数据失败")
                    }
                    getProvinceData()
                }

                override fun onFinish() {
                    dismissLoadingDialog()
                }

                override fun onError(call: Call, response: Response, e: Exception) {

                }
            })
    }

    /**
     * Step two of the chain; like step one, it calls getActivityDictData whether or not the body
     * was parsed.
     */
    private fun getProvinceData() {
        OkGoUtil.getInstance().post(
            "https://api.service.example/app/activity/dict/load/provinces",
            "",
            mActivity,
            object : IOkCallback<JsonObject>() {
                override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {
                    if (obj != null) {
                        this@AddPersonalActivity.provinces = mGson.fromJson(
                            obj.get("info").asString,
                            object : TypeToken<List<ProvinceModel>>() {}.type
                        )
                    } else {
                        showToast("获取全国省市区数据失败")
                    }
                    getActivityDictData()
                }

                override fun onFinish() {
                    dismissLoadingDialog()
                }

                override fun onError(call: Call, response: Response, e: Exception) {

                }
            })
    }

    /**
     * Last step of the chain; this callback is typed to ActivityDictModel, so no manual parsing is
     * needed.
     */
    private fun getActivityDictData() {
        OkGoUtil.getInstance().post(
            "https://api.service.example/app/activity/dict/load/activity/dict/lists",
            "",
            mActivity,
            object : IOkCallback<ActivityDictModel>() {
                override fun onSuccess(obj: ActivityDictModel?, call: Call, response: Response) {
                    if (obj != null) {
                        this@AddPersonalActivity.dictModel = obj
                    } else {
                        showToast("获取字典数据失败")
                    }
                }

                override fun onFinish() {
                    dismissLoadingDialog()
                }

                override fun onError(call: Call, response: Response, e: Exception) {

                }
            })
    }

    /**
     * Fills the form from initPerson and applies the same CN/foreign switch as the country picker.
     */
    private fun initEditView() {
        this.activityId = initPerson.activityId
        val country = initPerson.country
        // The stored country has the form name(code). For "Japan(JP)", left=5 and right=8, which
        // gives name "Japan" and code "JP". Both brackets must be present, or substring throws.
        val left = country.indexOf("(")
        val right = country.indexOf(")")
        val name = country.substring(0, left)
        val code = country.substring(left + 1, right)
        this.country = CountryModel(name, code)
        this.edt_user_name.setText(initPerson.representName)
        if (initPerson.sex == 2) {
            this.btn_man.isChecked = false
            this.btn_woman.isChecked = true
        } else {
            this.btn_man.isChecked = true
            this.btn_woman.isChecked = false
        }
        this.txt_birthday.text = initPerson.birth
        this.edt_mobile.setText(initPerson.telephone)
        this.txt_country.text = initPerson.country
        //国内
        if (code == "CN") {
            this.lnl_id_card.visibility = View.VISIBLE
            this.lnl_china.visibility = View.VISIBLE
            this.lnl_emergency_contact.visibility = View.GONE
            this.lnl_other_country.visibility = View.GONE

            this.edt_card_no.setText(initPerson.idCardCode)
            this.txt_city.text = initPerson.locationProvince

            this.group_sex.isEnabled = false
            this.btn_woman.isEnabled = false
            this.btn_man.isEnabled = false
            this.btn_date.visibility = View.GONE
        } else {
            this.lnl_id_card.visibility = View.GONE
            this.lnl_china.visibility = View.GONE
            this.lnl_emergency_contact.visibility = View.VISIBLE
            this.lnl_other_country.visibility = View.VISIBLE

            this.txt_credentials_type.text = initPerson.idCardTypeDes
            // Rebuilds the selected ID type from the stored label and value, so a save without
            // reopening the picker still sends idCardType.
            this.idType = DictModel(initPerson.idCardTypeDes, initPerson.idCardType)

            ImageLoader.show(this.img_credentials, initPerson.idCardUrl)

            this.edt_emergency_contact.setText(initPerson.urgentName)
            this.edt_emergency_contact_mobile.setText(initPerson.urgentMobile)
            this.group_sex.isEnabled = true
            this.btn_woman.isEnabled = true
            this.btn_man.isEnabled = true
            this.btn_date.visibility = View.VISIBLE
        }
    }

    /**
     * 显示选择照片的弹窗
     */
    internal fun showSelectImage() {
        // The popup closes before either action, and then the gallery or the camera opens,
        // depending on the button.
        popWindow = PhotographPopWindow(this, object : View.OnClickListener {
            override fun onClick(v: View) {
                popWindow.dismiss()
                when (v.id) {
                    R.id.btn_pick_photo -> uploadPicByPhoto()
                    R.id.btn_take_photo -> uploadPicByCamera()
                }
            }
        })
        popWindow.showAtLocation(this.img_credentials, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        popWindow.setStartAnim()
    }

    /**
     * 通过相机设置图片
     */
    private fun uploadPicByCamera() {
        val intent = Intent(this, OpenCameraShootingActivity::class.java)
        intent.putExtra("isSelectVideo", false)
        // The camera screen's image comes back as result code 126, handled in onActivityResult.
        startActivityForResult(intent, 102)
    }

    /**

     * 通过图库设置图片

     */

    protected fun uploadPicByPhoto() {
        // Single-image pick without camera or video. Picked images come back through
        // onActivityResult with RESULT_CODE.
        ImagePicker.Builder()
            .pickType(ImagePickType.SINGLE) //设置选取类型(拍照ONLY_CAMERA   单选SINGLE   多选MUTIlI)
            .needCamera(false)  //是否需要在界面中显示相机入口

            .displayer(GlideImagePickerDisplayer())  // 自定义图片加载器
            .needVideo(false)
            .build()
            .start(mActivity, REQUEST_CODE, RESULT_CODE)
    }

    private fun showSelectDate() {
        // 7: year, month and day columns
        mDatePicker = TimePicker.Builder(this, 7, this)
            .setTimeMinuteOffset(10)
            .setRangDate(DateUtils.getStringToDate("1929-01-01", "yyyy-MM-dd"), System.currentTimeMillis())
            .setInterceptor(object : BasePicker.Interceptor {
                // Shows four rows per column; columns tagged 1 or 2 wrap around when scrolled.
                override fun intercept(view: PickerView<Any>, params: LinearLayout.LayoutParams) {
                    view.visibleItemCount = 4
                    val type = view.getTag() as Int
                    if (type == 1 || type == 2) {
                        view.setIsCirculation(true)
                    }
                }
            })
            .create()

        if (selectedDate == 0L) {
            selectedDate = System.currentTimeMillis()
        }
        // Reopens on the last picked date, or on today the first time.
        mDatePicker.setSelectedDate(selectedDate)
        mDatePicker.topBar.titleView.text = ""
        mDatePicker.show()
    }

    private fun showSelectCountry() {
        // Returns quietly while the countries have not loaded.
        if (this.countries == null || this.countries!!.size == 0)
            return

        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        countryPicker = OptionPicker.Builder(this, 1, object : OptionPicker.OnOptionSelectListener {
            override fun onOptionSelect(picker: OptionPicker?, selectedIndex: IntArray?, selectedItem: Array<OptionDataSet>?) {
                country = selectedItem!![0] as CountryModel
                // The label uses the model's value, while the submit map and initEditView use its
                // code.
                this@AddPersonalActivity.txt_country.text = "${country!!.name}(${country!!.value})"

                // Matches the branch in initEditView: CN shows the ID card and region rows, while
                // any other code shows the ID type, photo and emergency contact rows and
                // re-enables manual sex and date input.
                if (country!!.code == "CN") {
                    this@AddPersonalActivity.lnl_id_card.visibility = View.VISIBLE
                    this@AddPersonalActivity.lnl_china.visibility = View.VISIBLE
                    this@AddPersonalActivity.lnl_emergency_contact.visibility = View.GONE
                    this@AddPersonalActivity.lnl_other_country.visibility = View.GONE

                    this@AddPersonalActivity.group_sex.isEnabled = false
                    this@AddPersonalActivity.btn_woman.isEnabled = false
                    this@AddPersonalActivity.btn_man.isEnabled = false
                    this@AddPersonalActivity.btn_date.visibility = View.GONE
                } else {
                    this@AddPersonalActivity.lnl_id_card.visibility = View.GONE
                    this@AddPersonalActivity.lnl_china.visibility = View.GONE
                    this@AddPersonalActivity.lnl_emergency_contact.visibility = View.VISIBLE
                    this@AddPersonalActivity.lnl_other_country.visibility = View.VISIBLE

                    this@AddPersonalActivity.group_sex.isEnabled = true
                    this@AddPersonalActivity.btn_woman.isEnabled = true
                    this@AddPersonalActivity.btn_man.isEnabled = true
                    this@AddPersonalActivity.btn_date.visibility = View.VISIBLE
                }
            }
        })
            .setInterceptor(object : BasePicker.Interceptor {
                override fun intercept(pickerView: PickerView<Any>?, params: LinearLayout.LayoutParams?) {
                    pickerView!!.setCenterDecoration(decoration)
                }
            })
            .create()
        countryPicker.topBar.titleView.setText(R.string.dialog_title_select_country)
        countryPicker.setData(this.countries)
        if (country != null) {
            // Restores the previous choice by code when the picker is opened again.
            countryPicker.setSelectedWithValues(country!!.code)
        }
        countryPicker.show()
    }

    private fun showSelectProvince() {
        if (this.provinces == null || this.provinces!!.size == 0)
            return

        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        // Three linked columns (province, city, area); each selected item is cast to its level's
        // model.
        mPicker = OptionPicker.Builder(this, 3, object : OptionPicker.OnOptionSelectListener {
            override fun onOptionSelect(picker: OptionPicker?, selectedIndex: IntArray?, selectedItem: Array<OptionDataSet>?) {
                province = selectedItem!![0] as ProvinceModel
                city = selectedItem[1] as CityModel
                area = selectedItem[2] as AreaModel
                // Shown as province-city-area, and this text is sent as locationProvince.
                this@AddPersonalActivity.txt_city.text = "${province!!.name}-${city!!.name}-${area!!.name}"
            }
        })
            .setInterceptor(object : BasePicker.Interceptor {
                override fun intercept(pickerView: PickerView<Any>?, params: LinearLayout.LayoutParams?) {
                    pickerView!!.setCenterDecoration(decoration)
                }
            })
            .create()
        mPicker.topBar.titleView.setText(R.string.dialog_title_select_city)
        mPicker.setData(this.provinces)

        // The previous choice is restored only when all three levels are set. After an edit-mode
        // start none of them is set, so the picker opens at its default.
        if (province != null && city != null && area != null) {
            mPicker.setSelectedWithValues(province!!.code, city!!.code, area!!.code)
        }
        mPicker.show()
    }

    private fun showSelectIdType() {
        // Unlike the other pickers, a missing dictionary shows a toast instead of returning
        // quietly.
        if (this.dictModel == null || this.dictModel!!.idType == null || this.dictModel!!.idType.size == 0) {
            showToast("证件类型加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        idTypePicker = OptionPicker.Builder(this, 1, object : OptionPicker.OnOptionSelectListener {
            override fun onOptionSelect(picker: OptionPicker?, selectedIndex: IntArray?, selectedItem: Array<OptionDataSet>?) {
                idType = selectedItem!![0] as DictModel
                // Shows dictLabelOrig; the matching dictValue is what gets submitted.
                this@AddPersonalActivity.txt_credentials_type.text = idType!!.dictLabelOrig
            }
        })
            .setInterceptor(object : BasePicker.Interceptor {
                override fun intercept(pickerView: PickerView<Any>?, params: LinearLayout.LayoutParams?) {
                    pickerView!!.setCenterDecoration(decoration)
                }
            })
            .create()
        idTypePicker.topBar.titleView.setText(R.string.dialog_title_select_idcard_type)
        idTypePicker.setData(this.dictModel!!.idType)
        if (idType != null) {
            idTypePicker.setSelectedWithValues(idType!!.dictValue)
        }
        idTypePicker.show()
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. The checks
     * run in this order: name, birthday, phone, country, then either the CN pair (card number,
     * city) or the foreign set (ID type, photo, emergency name and phone).
     */
    private fun submitPersonalInfo() {
        if (Utils.isEmpty(edt_user_name.text.toString())) {
            showToast(getString(R.string.msg_user_name_is_empty))
            return
        }

        if (Utils.isEmpty(txt_birthday.text.toString())) {
            showToast(getString(R.string.msg_birthday_is_empty))
            return
        }

        val phone = edt_mobile.text.toString()
        if (Utils.isEmpty(phone)) {
            showToast(getString(R.string.msg_phone_is_empty))
            return
        } else if (!Utils.isValidPhone(phone)) {
            showToast(getString(R.string.msg_phone_is_error))
            return
        }

        if (country == null) {
            showToast(getString(R.string.msg_country_is_empty))
            return
        } else if (country!!.code == "CN") {
            if (Utils.isEmpty(edt_card_no.text.toString())) {
                showToast(getString(R.string.msg_card_no_is_empty))
                return
            }

            if (Utils.isEmpty(txt_city.text.toString())) {
                showToast(getString(R.string.msg_city_is_empty))
                return
            }
        } else {
            if (idType == null) {
                showToast(getString(R.string.msg_card_type_is_empty))
                return
            }

            // A photo is needed only when creating; in edit mode the stored one is kept if no new
            // photo is picked.
            if (!isEdit && selectedImage == null) {
                showToast(getString(R.string.msg_card_img_is_empty))
                return
            }

            if (Utils.isEmpty(edt_emergency_contact.text.toString())) {
                showToast(getString(R.string.msg_emergency_name_is_empty))
                return
            }

            val eMobile = edt_emergency_contact_mobile.text.toString()
            if (Utils.isEmpty(eMobile)) {
                showToast(getString(R.string.msg_emergency_mobile_is_empty))
                return
            } else if (!Utils.isValidPhone(eMobile)) {
                showToast(getString(R.string.msg_emergency_mobile_is_error))
                return
            }
        }
        // With a photo, submit runs only from the upload's success callback, with the uploaded
        // file's URL; otherwise it runs at once with an empty URL.
        if (selectedImage != null) {
            uploadImageOSS(selectedImage!!.mediaPath)
        } else {
            submit("")
        }
    }

    /**
     * Builds the request body as a JSON object of string fields and posts it to the resubmit or
     * submit endpoint, depending on isEdit.
     */
    private fun submit(imageUrl: String) {

        val username = edt_user_name.text.toString()
        val birthday = txt_birthday.text.toString()
        val phone = edt_mobile.text.toString()
        val cardNo = edt_card_no.text.toString()
        val eContact = edt_emergency_contact.text.toString()
        val eMobile = edt_emergency_contact_mobile.text.toString()
        val map = ArrayMap<String, String?>()
        map["activityId"] = "$activityId"
        if (isEdit) {
            // Edit mode names the entry by representId; create mode sends the invitation code
            // instead.
            map["representId"] = "${initPerson.representId}"
        } else {
            map["invitationCode"] = code
        }
        map["representType"] = "PERSON"
        map["telephone"] = phone
        // Sex is read from the checked radio button: man is "1", anything else is "2".
        if (this.group_sex.checkedRadioButtonId == R.id.btn_man) {
            map["sex"] = "1"
        } else {
            map["sex"] = "2"
        }
        map["birth"] = birthday
        map["representName"] = username
        // Rebuilt as name(code), the same form that initEditView parses.
        map["country"] = "${country!!.name}(${country!!.code})"
        if (country!!.code == "CN") {
            // The CN branch always sends the fixed type identity_card with the card number and
            // region text.
            map["idCardType"] = "identity_card"
            map["idCardCode"] = cardNo
            map["locationProvince"] = txt_city.text.toString()
        } else {
            map["idCardType"] = idType!!.dictValue
            // idCardUrl is set when creating, or when editing with a new photo. An edit without a
            // new photo leaves the key out.
            if (isEdit && selectedImage != null) {
                map["idCardUrl"] = imageUrl
            } else if (!isEdit) {
                map["idCardUrl"] = imageUrl
            }
            map["urgentName"] = eContact
            map["urgentMobile"] = eMobile
        }

        val param = mGson.toJson(map)
        val url = if (isEdit) "https://api.service.example/app/activity/represent/resubmit/represent/info"
        else "https://api.service.example/app/activity/represent/submit/represent/info"
        OkGoUtil.getInstance().post(url, param, mActivity,
            object : IOkCallback<JsonObject>() {
                override fun onSuccess(obj: JsonObject, call: Call, response: Response) {
                    // next() runs only in onSuccess, so a failed post keeps the user on the form.
                    next()
                }

                override fun onFinish() {
                    dismissLoadingDialog()
                }

                override fun onError(call: Call, response: Response, e: Exception) {
                }
            })
    }

    /**
     * Edit mode returns RESULT_OK to the caller. Create mode moves on to SignInDelegationActivity
     * with request code 109; its return is handled in onActivityResult, which then finishes this
     * screen too.
     */
    private fun next() {
        if (isEdit) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            val intent = Intent(this, SignInDelegationActivity::class.java)
            intent.putExtra("activityId", activityId)
            startActivityForResult(intent, 109)
        }
    }

    override fun onTimeSelect(picker: TimePicker, date: Date) {
        // Formats as yyyy-MM-dd, so a pick of 5 March 1990 shows "1990-03-05", the same form the
        // submit sends as birth.
        val result = SimpleDateFormat("yyyy-MM-dd").format(date)
        this.txt_birthday.text = result
        // Kept so the next open of the date picker starts here.
        selectedDate = date.time
    }

    fun getOSSParams() {
        // Shows the loading dialog that the load-chain callbacks also dismiss.
        showLoadingDialog()
        OkGoUtil.getInstance().post("https://api.service.example/app/activity/image/sts/load", "{}", mActivity, object : IOkCallback<CommonOSSKeyModel>() {
            override fun onSuccess(ossKeyModel: CommonOSSKeyModel, call: Call, response: Response) {
                this@AddPersonalActivity.mOSSKeyModel = ossKeyModel
                // Builds the OSS client as soon as the keys arrive.
                initOSS()
            }

            override fun onError(call: Call, response: Response, e: Exception) {
                showToast("获取STS凭证失败")
                dismissLoadingDialog()
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Builds an OSS client from the temporary STS credentials and stores it on the App instance,
     * where uploadImageOSS gets it. Its precondition is a non-null mOSSKeyModel.
     */
    fun initOSS() {
        // 在移动端建议使用STS的方式初始化OSSClient
        // 从securitytoken获取获取STS鉴权参数
        val accessKeyId = mOSSKeyModel!!.sts.accessKeyId   // AccessKeyId
        val accessKeySecret = mOSSKeyModel!!.sts.accessKeySecret  // AccessKeySecret
        val securityToken = mOSSKeyModel!!.sts.securityToken  //SecurityToken
        // 初始化OSSClient

        val credentialProvider: OSSCredentialProvider
        credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)

        val oss = OSSClient(applicationContext, "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider)
        App.getInstances().oss = oss
    }

    /**
     * Uploads the local file at fileName to the STS bucket under a new key, then submits the
     * public URL of that key.
     */
    private fun uploadImageOSS(fileName: String) {
        // the keys failed to load (or came back empty) at start
        if (mOSSKeyModel == null) {
            showToast("获取STS凭证失败")
            return
        }
        // The key has the form cardFileUrl/yyyyMMdd/random-uuid.png, so each upload gets a new
        // name and files are grouped by day.
        val objKey = "${mOSSKeyModel!!.cardFileUrl}/${TimeUtils.getNowString(SimpleDateFormat("yyyyMMdd", Locale.getDefault()))}/${UUID.randomUUID()}.png"
        // 构造上传请求
        val put = PutObjectRequest(mOSSKeyModel!!.sts.bucketName, objKey, fileName)
        // Progress callbacks run off the main thread, so showing the dialog goes through
        // runOnUiThread.
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize")
            val progress = currentSize / totalSize
            runOnUiThread { showLoadingDialog() }
        }
        // 异步上传时可以设置回调
        App.getInstances().oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                Log.d("PutObject", "UploadSuccess")
                Log.d("ETag", result.eTag)
                Log.d("RequestId", result.requestId)
                Log.d("ObjKey", request.objectKey)
                // Builds a public, unsigned URL from the bucket and key; this URL is what submit
                // stores as idCardUrl.
                val url = App.getInstances().oss.presignPublicObjectURL(mOSSKeyModel!!.sts.bucketName, objKey)
                submit(url)
            }

            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                // 请求异常
                dismissLoadingDialog()
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace()
                }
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
        // The match is on resultCode only. RESULT_CODE means the gallery picker returned; only the
        // first image is used, and it is taken only when its type is not 1.
        if (resultCode == RESULT_CODE && data != null) {
            val images = data.getParcelableArrayListExtra<MediaDataBean>("ImageBeans")
            Log.i("获取到的图片数据===", images.toString())
            if (images[0].type != 1)
                selectedImage = images[0]
            Glide.with(mContext).load(selectedImage!!.mediaPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.img_credentials)
        } else if (resultCode == 126) {
            if (data == null)
                return
            val filePath = data.getStringExtra("diycamerapath")     //拍照得到的图片路径
            val media = MediaDataBean()
            media.type = 0
            media.mediaPath = filePath
            selectedImage = media
            Glide.with(mContext).load(selectedImage!!.mediaPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.img_credentials)
        } else if (requestCode == 109) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
