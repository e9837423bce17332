/*
 * Loads one member record by the id passed in the launching intent and binds it into an editable
 * form for resubmitting the member for review. After the record arrives, initView picks a
 * Chinese-national or foreign layout from the nation string, and it locks identity fields once the
 * audit has passed. It then chains the lookups that feed the pickers: countries, then provinces,
 * then dictionary lists, with STS upload credentials fetched alongside for members not yet
 * approved. Picker callbacks and onActivityResult write shared fields (country,
 * province/city/area, idType, gradedTest, relation, selectedImage, selectedDate) that submit later
 * reads. On submit, a foreign member's chosen ID photo is first uploaded to OSS and its URL is
 * sent with the form; every other case posts the form directly.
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
import com.pellavio.model.OSSKeyModel
import com.pellavio.module.activity.model.ActivityDictModel
import com.pellavio.module.activity.model.AreaModel
import com.pellavio.module.activity.model.CityModel
import com.pellavio.module.activity.model.CountryModel
import com.pellavio.module.activity.model.DictModel
import com.pellavio.module.activity.model.MemberModel
import com.pellavio.module.activity.model.ProvinceModel
import com.pellavio.module.master.OpenCameraShootingActivity
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.DateUtils
import com.pellavio.utils.Utils
import com.pellavio.utils.imageLoad.ImageLoader
import com.pellavio.utils.time.TimeUtils
import com.pellavio.view.PhotographPopWindow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.android.synthetic.main.activity_member_detail.*
import okhttp3.Call
import okhttp3.Response
import org.jaaksi.pickerview.dataset.OptionDataSet
import org.jaaksi.pickerview.picker.OptionPicker
import org.jaaksi.pickerview.picker.TimePicker
import org.jaaksi.pickerview.widget.DefaultCenterDecoration
import org.jetbrains.anko.onClick

/**
 * 重新审核
 */
class MemberDetailActivity : BaseActivity(), TimePicker.OnTimeSelectListener {

    /**
     * Set only when the load request returns a non-null body; initView and every click handler it
     * registers read it, so none of them can run before that.
     */
    lateinit var member: MemberModel

    /**
     * Falls back to -1 when the intent carries no "memberId" extra; the value is sent unchanged in
     * the load request.
     */
    private var memberId: Int = 0

    /**
     * Every picker field holds the instance from the most recent open; each show method rebuilds
     * its picker from scratch.
     */
    private lateinit var mDatePicker: TimePicker

    private lateinit var mPicker: OptionPicker

    private lateinit var countryPicker: OptionPicker

    private lateinit var idTypePicker: OptionPicker

    private lateinit var gradedTestPicker: OptionPicker

    private lateinit var relationPicker: OptionPicker

    /**
     * Assigned in showSelectImage before the window is shown; its own click listener reads this
     * field to dismiss it.
     */
    private lateinit var popWindow : PhotographPopWindow

    /**
     * Epoch milliseconds for the date picker's initial selection; 0 means unset and is replaced by
     * the current time when the picker opens.
     */
    private var selectedDate: Long = 0

    /**
     * Stays null until getCountryData parses a response; showSelectCountry refuses to open while
     * it is null or empty.
     */
    private var countries : List<CountryModel>? = null

    /**
     * Current nationality, seeded in initView from the member's nation string and replaced by the
     * country picker; submit requires it, and its code "CN" selects the Chinese branch.
     */
    private var country : CountryModel? = null

    private var provinces : List<ProvinceModel>? = null

    /**
     * Province, city and area are written together only by the province picker; submit sends a
     * "city" value only when all three are set.
     */
    private var province : ProvinceModel? = null

    private var city : CityModel? = null

    private var area : AreaModel? = null

    /**
     * Holds the id-type, grading and relationship option lists; after loading, the grading and
     * relationship lists each get an extra "其他" entry with an empty value.
     */
    private var dictModel : ActivityDictModel? = null

    /**
     * Seeded from the member's stored certificate for foreign members, so submit passes its
     * id-type check without the picker being reopened.
     */
    private var idType: DictModel? = null

    /**
     * An entry with an empty dictValue means "其他": submit then sends the text typed in
     * edt_grading_test_desc instead of a code.
     */
    private var gradedTest: DictModel? = null

    /**
     * Same empty-value rule as gradedTest, with edt_relation_desc supplying the free text.
     */
    private var relation: DictModel? = null

    /**
     * STS credentials plus bucket name, filled only by getOSSParams; uploadImageOSS stops with a
     * toast while this is null.
     */
    private var mOSSKeyModel : OSSKeyModel? = null

    companion object {

        /**
         * Passed to the image picker; onActivityResult matches only result codes, not request
         * codes.
         */
        private var REQUEST_CODE = 101

        /**
         * Gallery results are recognised by this result code (202); camera results come back with
         * 126.
         */
        private var RESULT_CODE = 202

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_detail)

        title_name.text = getString(R.string.title_member_info)

        // The id must be read before postMemberInfo, which sends it.
        memberId = intent.getIntExtra("memberId",-1)

        postMemberInfo()

        // Back leaves with RESULT_CANCELED so the caller can tell it apart from the RESULT_OK sent
        // after a successful resubmit.
        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Posts {"memberId": id} as JSON. A non-null body is stored and bound through initView; a null
     * body leaves the form empty with no handlers wired. The loading dialog is dismissed in
     * onFinish whatever the outcome.
     */
    private fun postMemberInfo() {
        showLoadingDialog()

        val argsMap = ArrayMap<String, Any>()
        argsMap["memberId"] = memberId

        val json = mGson.toJson(argsMap)
        val url = "https://api.app.example/app/activity/member/load/member/info"
        OkGoUtil.getInstance().post(url, json,mActivity, object : IOkCallback<MemberModel>() {
            override fun onSuccess(obj: MemberModel?, call: Call, response: Response) {
                if (obj != null) {
                    member = obj
                    initView()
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
     * 初始化信息
     */
    private fun initView() {
        //名字
        edt_user_name.setText(member.memberName)

        //性别
        if (member.sex == 2) {
            // Sex code 2 selects the woman button; any other value, including 0, selects man.
            btn_man.isChecked = false
            btn_woman.isChecked = true
        } else {
            btn_man.isChecked = true
            btn_woman.isChecked = false
        }

        //生日
        txt_birthday.text = member.birthdate

        //国籍
        txt_country.text = member.nation
        // The nation string is expected in the form "Name(CODE)". Here any value containing "CN"
        // takes the China layout, while the audit-pass branch below compares the extracted code
        // exactly.
        val nationStr = member.nation

        if (nationStr.contains("CN")) {
            lnl_id_card.visibility = View.VISIBLE
            lnl_china.visibility = View.VISIBLE
            lnl_other_country.visibility = View.GONE
            lnl_emergency_contact.visibility = View.GONE
            // Fills the city, card number, grading, relationship and guardian fields that only the
            // China layout shows.
            initChinaInfo()
        } else {
            lnl_id_card.visibility = View.GONE
            lnl_china.visibility = View.GONE
            lnl_other_country.visibility = View.VISIBLE
            lnl_emergency_contact.visibility = View.VISIBLE

            //证件类型
            idType = DictModel(member.certificateTypeDes,member.certificateType)
            txt_credentials_type.text = member.certificateTypeDes

            //证件照片
            ImageLoader.show(img_credentials,member.idCardUrl)

            //紧急联系人
            edt_emergency_contact.setText(member.emergencyContact)

            //紧急联系人电话
            edt_emergency_contact_mobile.setText(member.emergencyTelephone)
        }

        // Splits the nation string at its parentheses, e.g. "Japan(JP)": "(" is at 5 and ")" at 8,
        // giving name "Japan" (0 to 5) and code "JP" (6 to 8).
        val localNationStart = member.nation.indexOf("(")
        val localNationEnd = member.nation.indexOf(")")
        val nationName = member.nation.substring(0,localNationStart)
        val nationCode = member.nation.substring(localNationStart+1,localNationEnd)

        //生日
        selectedDate = DateUtils.getStringToDate(member.birthdate,"yyyy-MM-dd")
        //国家
        country = CountryModel(nationName,nationCode)

        //审核通过
        if (member.auditStatus == "AUDIT_PASS") {
            //不显示拒绝理由
            lnl_audit_remark.visibility = View.GONE

            // Once approved, name, sex and card number can no longer be edited, and the date and
            // country buttons are hidden; the birthday, country and credential click handlers
            // below check the same status, so those fields stay fixed too.
            edt_user_name.isEnabled = false
            group_sex.isEnabled = false
            btn_woman.isEnabled = false
            btn_man.isEnabled = false
            edt_card_no.isEnabled = false
            btn_date.visibility = View.GONE
            btn_country.visibility = View.GONE

            //中国籍
            if (nationCode == "CN") {
                // Approved Chinese members load only the province list and its dictionary
                // follow-up; countries and upload credentials are not fetched on this path.
                initChinaInfo()
                lnl_pass_remark.visibility = View.VISIBLE
                lnl_pass_remark2.visibility = View.GONE
                getProvinceData()
            } else {
                // Approved foreign members cannot change their ID type: the button is hidden and
                // the credentials handler below ignores clicks.
                btn_credentials_type.visibility = View.GONE
                lnl_pass_remark.visibility = View.GONE
                lnl_pass_remark2.visibility = View.VISIBLE
            }
        } else {
            lnl_pass_remark.visibility = View.GONE
            lnl_pass_remark2.visibility = View.GONE
            //审核未通过
            if (member.auditStatus == "NOT_APPROVED") {
                //显示审核理由
                lnl_audit_remark.visibility = View.VISIBLE
                txt_audit_remark.text = member.auditRemark
            } else {
                //不显示拒绝理由
                lnl_audit_remark.visibility = View.GONE
            }

            // Starts the countries, provinces, dictionary chain; each step starts the next from
            // its own onSuccess.
            getCountryData()

            // Fetched up front so an ID photo can be uploaded when the user submits.
            getOSSParams()
        }

        btn_submit.onClick {
            submitPersonalInfo()
        }

        lnl_birthday.onClick {
            if (member.auditStatus != "AUDIT_PASS") {
                showSelectDate()
            }
        }

        lnl_country.onClick {
            if (member.auditStatus != "AUDIT_PASS") {
                showSelectCountry()
            }
        }

        // Grading, province and relationship stay editable after approval; their pickers only open
        // once the matching data has loaded.
        lnl_grading_test.onClick {
            showSelectGradedTest()
        }

        lnl_province.onClick {
            showSelectProvince()
        }
        //上传照片
        img_credentials.onClick(IdCardClickHandler(this))

        //选择证件类型
        lnl_credentials.onClick {
            if (member.auditStatus != "AUDIT_PASS") {
                showSelectIdType()
            }
        }

        lnl_relation.onClick {
            showSelectRelation()
        }

        // Runs when the card-number field loses focus. A non-empty number shorter than 18
        // characters only raises a toast; otherwise sex and birthday are overwritten from the
        // number through Utils, and a gender of "2" selects woman. selectedDate is not updated
        // here.
        edt_card_no.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val text = (v as EditText).text.toString()
                    if (text.isNotEmpty()) {
                        if (text.length < 18) {
                            showToast("请输入正确的身份证号")
                            return
                        }
                        val gender = Utils.getGenderByIdCard(text)
                        val birthday = Utils.getBirthByIdCard(text)
                        if (gender == "2") {
                            btn_man.isChecked = false
                            btn_woman.isChecked = true
                        } else {
                            btn_man.isChecked = true
                            btn_woman.isChecked = false
                        }
                        txt_birthday.text = birthday
                    }
                }
            }

        })
    }

    /**
     * A stored value whose description equals its code is treated as free text: the picker model
     * becomes "其他" with an empty value and the raw text goes into the description field. For
     * example, grading "X" with gradingDes "X" shows "其他" and puts "X" in edt_grading_test_desc.
     */
    private fun initChinaInfo() {
        //locale address
        txt_city.text = member.city

        // card no
        edt_card_no.setText(member.certificateCode)

        //grading test
        if (member.gradingDes == member.grading) {
            gradedTest = DictModel("其他", "")
            txt_grading_test.text = "其他"
            edt_grading_test_desc.setText(member.grading)
        } else {
            gradedTest = DictModel(member.gradingDes, member.grading)
            txt_grading_test.text = member.gradingDes
        }

        //学生关系
        if (member.relationshipDes == member.relationship) {
            relation = DictModel("其他", "")
            txt_relation.text = "其他"
            edt_relation_desc.setText(member.relationship)
        }else {
            relation = DictModel(member.relationshipDes, member.relationship)
            txt_relation.text = member.relationshipDes
        }

        //监护人
        edt_guardian.setText(member.guardian)

        //监护人电话
        edt_guardian_mobile.setText(member.guardianTel)
    }

    /**
     * Offers gallery or camera in a bottom popup; the popup is dismissed before either action
     * starts.
     */
    fun showSelectImage() {
        popWindow = PhotographPopWindow(this@MemberDetailActivity, View.OnClickListener { view ->
            popWindow.dismiss()
            when (view.id) {
                //从照片中选择
                R.id.btn_pick_photo -> uploadPicByPhoto()
                //拍摄
                R.id.btn_take_photo -> uploadPicByCamera()
            }

        })

        //显示窗口
        popWindow.showAtLocation(img_credentials, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0) //设置layout在PopupWindow中显示的位置
        popWindow.setStartAnim()
    }

    /**
     * Opens the in-app camera for a still photo; its result arrives with result code 126 and the
     * file path in the "diycamerapath" extra.
     */
    private fun uploadPicByCamera() {
        val intent = Intent(this, OpenCameraShootingActivity::class.java)
        intent.putExtra("isSelectVideo", false)//传true是录视频 false拍照
        startActivityForResult(intent, 102)
    }

    /**
     * Single-image gallery pick with no camera tile and no video; the chosen items come back under
     * "ImageBeans" with RESULT_CODE.
     */
    private fun uploadPicByPhoto() {
        ImagePicker.Builder()
            .pickType(ImagePickType.SINGLE)
            .needCamera(false)
            .displayer(GlideImagePickerDisplayer())
            .needVideo(false)
            .build()
            .start(mActivity, REQUEST_CODE, RESULT_CODE) //打开照片选择

    }

    /**
     * 选择日期
     */
    private fun showSelectDate() {
        // 7: 年月日
        mDatePicker = TimePicker.Builder(this, 7, this)
            .setTimeMinuteOffset(10)
            .setInterceptor { pickerView, _ ->
                pickerView.setVisibleItemCount(5)
            }
            .create()

        // A birthday that was never parsed or picked makes the picker open on today.
        if (selectedDate == 0L) {
            selectedDate = System.currentTimeMillis()
        }

        mDatePicker.setSelectedDate(selectedDate)

        // Cleared so the top bar shows no title.
        mDatePicker.topBar.titleView.text = ""

        mDatePicker.show()
    }

    /**
     * 选择国家地区
     */
    private fun showSelectCountry() {
        if (countries == null || countries!!.isEmpty()) {
            showToast("国家数据加载失败")
            return
        }

        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)

        // The selection replaces country and rewrites the label as "name(value)". Choosing "CN"
        // switches to the China layout and locks sex and birthday, which are then filled from the
        // card number on focus loss; any other country restores the foreign layout and unlocks
        // them.
        countryPicker = OptionPicker.Builder(this, 1,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexes: IntArray,
                    sets: Array<out OptionDataSet>
                ) {
                    country = sets[0] as CountryModel
                    country?.let {
                        txt_country.text = String.format("%s(%s)",it.name,it.value)
                        if (it.code == "CN") {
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

            })
            .setInterceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }
            .create()

        countryPicker.topBar.titleView.text = getString(R.string.dialog_title_select_country)
        countryPicker.setData(countries)

        // Preselects the current country by its code, so the picker reopens on the last choice.
        country?.let {
            countryPicker.setSelectedWithValues(it.code)
        }
        countryPicker.show()
    }

    /**
     * 选择城市
     */
    private fun showSelectProvince() {
        if (provinces == null || provinces!!.isEmpty()) {
            showToast("省市区数据加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        // Three linked columns (province, city, area); a selection sets all three fields and shows
        // them joined as "Province-City-Area".
        mPicker = OptionPicker.Builder(this, 3,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexes: IntArray,
                    sets: Array<out OptionDataSet>
                ) {
                    province = sets[0] as ProvinceModel
                    city = sets[1] as CityModel
                    area = sets[2] as AreaModel

                    txt_city.text = StringBuilder().apply {
                        append(province!!.name)
                        append("-")
                        append(city!!.name)
                        append("-")
                        append(area!!.name)
                    }
                }

            })
            .setInterceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }
            .create()

        mPicker.topBar.titleView.text = getString(R.string.dialog_title_select_city)
        mPicker.setData(provinces)

        // Preselection needs all three levels, so on first open the picker starts at its default
        // even though txt_city already shows the member's stored city.
        if (province != null && city != null && area != null) {
            mPicker.setSelectedWithValues(province!!.code,city!!.code,area!!.code)
        }

        mPicker.show()
    }

    /**
     * 选择证件类型
     */
    private fun showSelectIdType() {
        // Id-type options come from the dictionary load, so this picker refuses to open until
        // getActivityDictData has succeeded.
        if (dictModel == null || dictModel!!.idType == null || dictModel!!.idType.size == 0) {
            showToast("证件类型加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        idTypePicker = OptionPicker.Builder(this, 1,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexes: IntArray,
                    sets: Array<out OptionDataSet>
                ) {
                    idType = sets[0] as DictModel
                    idType?.let {
                        txt_credentials_type.text = it.dictLabelOrig
                    }
                }

            })
            .setInterceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }
            .create()

        idTypePicker.topBar.titleView.text = getString(R.string.dialog_title_select_idcard_type)
        idTypePicker.setData(dictModel!!.idType)

        idType?.let {
            idTypePicker.setSelectedWithValues(it.dictValue)
        }
        idTypePicker.show()
    }

    /**
     * 选择考级信息
     */
    private fun showSelectGradedTest() {
        // The grading list includes the appended "其他" entry; picking it stores an empty value,
        // which makes submit send the free-text description instead.
        if (dictModel == null || dictModel!!.gradedTest == null || dictModel!!.gradedTest.size == 0) {
            showToast("考级信息加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        gradedTestPicker = OptionPicker.Builder(this, 1,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexes: IntArray,
                    sets: Array<out OptionDataSet>
                ) {
                    gradedTest  = sets[0] as DictModel
                    gradedTest?.let {
                        txt_grading_test.text = it.dictLabelOrig
                    }
                }

            })
            .setInterceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }
            .create()

        gradedTestPicker.topBar.titleView.text = getString(R.string.dialog_title_select_grade_test)
        gradedTestPicker.setData(dictModel!!.gradedTest)

        gradedTest?.let {
            gradedTestPicker.setSelectedWithValues(it.dictValue)
        }
        gradedTestPicker.show()
    }

    /**
     * 选择学生和监护人关系
     */
    private fun showSelectRelation() {
        // The relationship list also carries the appended "其他" entry, with the same free-text
        // handling in submit.
        if (dictModel == null || dictModel!!.relationshipStudent == null || dictModel!!.relationshipStudent.size == 0) {
            showToast("学生关系数据加载失败")
            return
        }
        val decoration = DefaultCenterDecoration(this)
        decoration.setMargin(0, 0, 0, 0)
        relationPicker = OptionPicker.Builder(this, 1,
            object : OptionPicker.OnOptionSelectListener {
                override fun onOptionSelect(
                    picker: OptionPicker,
                    indexes: IntArray,
                    sets: Array<out OptionDataSet>
                ) {
                    relation = sets[0] as DictModel
                    relation?.let {
                        txt_relation.text = it.dictLabelOrig
                    }
                }

            })
            .setInterceptor { pickerView, _ ->
                pickerView.setCenterDecoration(decoration)
            }
            .create()

        relationPicker.topBar.titleView.text = getString(R.string.dialog_title_select_relationship)
        relationPicker.setData(dictModel!!.relationshipStudent)

        relation?.let {
            relationPicker.setSelectedWithValues(it.dictValue)
        }
        relationPicker.show()
    }

    /**
     * 提交信息
     */
    private fun submitPersonalInfo() {
        // Checks run in order and the first failure shows its toast and returns before any dialog
        // or request starts. Chinese members must supply a card number; foreign members must
        // supply an ID type, an emergency contact and a phone that Utils.isValidPhone accepts.
        if (edt_user_name.text.toString().isEmpty()) {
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

        if (country!!.code == "CN") {
            if (Utils.isEmpty(edt_card_no.text.toString())) {
                showToast(getString(R.string.msg_card_no_is_empty))
                return
            }
        } else {
            if (idType == null) {
                showToast(getString(R.string.msg_card_type_is_empty))
                return
            }

            if (edt_emergency_contact.text.toString().isEmpty()) {
                showToast(getString(R.string.msg_emergency_name_is_empty))
                return
            }

            val mobile = edt_emergency_contact_mobile.text.toString()

            if (mobile.isEmpty()) {
                showToast(getString(R.string.msg_emergency_mobile_is_empty))
                return
            }

            if (!Utils.isValidPhone(mobile)) {
                showToast(getString(R.string.msg_emergency_mobile_is_error))
                return
            }
        }

        // The dialog is dismissed later by the resubmit request's onFinish, or by the upload's
        // failure callback.
        showLoadingDialog()

        // A photo is uploaded only for a foreign member who picked a new one; otherwise submit
        // gets an empty URL and the form is sent without "idCardUrl".
        if (country!!.code != "CN" && selectedImage != null) {
            uploadImageOSS(selectedImage!!.mediaPath)
        } else {
            submit("")
        }

    }

    /**
     * Builds a flat string map. Sex comes from the checked radio button ("1" man, "2" woman), and
     * nation is re-encoded as "name(code)" from the current country.
     */
    private fun submit(url: String) {
        val name = edt_user_name.text.toString()
        val birth = txt_birthday.text.toString()
        val jsonObj  = ArrayMap<String,String>()

        jsonObj["memberId"] = "${this.member.memberId}"
        jsonObj["memberName"] = name

        if (group_sex.checkedRadioButtonId == R.id.btn_man) {
            jsonObj["sex"] = "1"
        } else {
            jsonObj["sex"] = "2"
        }

        jsonObj["birthdate"] = birth

        country!!.let {
            jsonObj["nation"] = "${it.name}(${it.code})"
            if (it.code == "CN") {
                //中国籍
                jsonObj["certificateType"] = "identity_card"
                jsonObj["certificateCode"] = edt_card_no.text.toString()
                if (province != null && city != null && area != null) {
                    jsonObj["city"] = "${ province!!.name }-${ city!!.name }-${ area!!.name }"
                }

                // A null grading sends an empty string; an entry with a non-blank value sends that
                // code; the "其他" entry (blank value) sends the typed description.
                gradedTest?.let {
                    if (Utils.notBlank(it.dictValue)) {
                        jsonObj["grading"] = it.dictValue
                    } else {
                        jsonObj["grading"] = edt_grading_test_desc.text.toString()
                    }
                } ?: run {
                    jsonObj["grading"] = ""
                }

                jsonObj["guardian"] = edt_guardian.text.toString()

                jsonObj["guardianTel"] = edt_guardian_mobile.text.toString()

                relation?.let {
                    if (Utils.notBlank(it.dictValue)) {
                        jsonObj["relationship"] = it.dictValue
                    } else {
                        jsonObj["relationship"] = edt_relation_desc.text.toString()
                    }
                } ?: run {
                    jsonObj["relationship"] = ""
                }
            } else {
                //外籍
                jsonObj["certificateType"] = idType!!.dictValue

                // Only a real upload produces a non-blank URL; the empty string passed from
                // submitPersonalInfo skips the key, so the stored photo is not overwritten.
                if (Utils.notBlank(url)) {
                    jsonObj["idCardUrl"] = url
                }

                val emergency = edt_emergency_contact.text.toString()
                val emergencyMobile = edt_emergency_contact_mobile.text.toString()

                jsonObj["emergencyContact"] = emergency
                jsonObj["emergencyTelephone"] = emergencyMobile
            }
        }

        val json = mGson.toJson(jsonObj)
        // On success next() finishes with RESULT_OK; the loading dialog opened by
        // submitPersonalInfo is dismissed in onFinish.
        OkGoUtil.getInstance().post(
            "https://api.app.example/app/activity/member/resubmit/member/info",json,mActivity,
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
        setResult(RESULT_OK)
        finish()
    }

    override fun onTimeSelect(picker: TimePicker, date: Date) {
        // Writes the same yyyy-MM-dd pattern that initView parses and that submit sends as
        // "birthdate".
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val dateStr = sdf.format(date)

        //显示时间
        txt_birthday.text = dateStr
        // Keeps the picker's reopen position in step with the text shown.
        selectedDate = date.time
    }

    /**
     * Posts an empty body; on success stores the credentials and builds the shared OSS client, and
     * on error shows a toast and leaves mOSSKeyModel null.
     */
    private fun getOSSParams() {
        showLoadingDialog()

        OkGoUtil.getInstance().post("https://api.app.example/app/master/talk/ali/oss/sts/access/info","",mActivity,object : IOkCallback<OSSKeyModel>() {
            override fun onSuccess(ossKeyModel: OSSKeyModel, call: Call, response: Response) {
                mOSSKeyModel = ossKeyModel

                initOSS()

            }

            override fun onError(call: Call, response: Response, e: Exception) {
                showToast("获取STS凭证失败")
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }

        })
    }

    /**
     * Builds an OSSClient from the STS key id, secret and token against a fixed endpoint and
     * stores it on the App instance; uploadImageOSS uses that shared client rather than a local
     * one.
     */
    fun initOSS() {
        val accessKeyId = mOSSKeyModel!!.accessKeyId
        val accessKeySecret = mOSSKeyModel!!.accessKeySecret
        val securityToken = mOSSKeyModel!!.securityToken

        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId,accessKeySecret,securityToken)

        val endpoint = "https://oss-cn-hangzhou.aliyuncs.com"

        val oss = OSSClient(applicationContext,endpoint,credentialProvider)

        App.getInstances().oss = oss
    }

    /**
     * fileName is a local file path. The object key is a fixed prefix, a folder named by today's
     * date in yyyyMMdd form, a random UUID and ".png", so repeated uploads never reuse a key.
     * Credentials are only fetched for members not yet approved.
     */
    private fun uploadImageOSS(fileName : String) {
        // the keys failed to load (or came back empty) at start
        if (mOSSKeyModel == null) {
            dismissLoadingDialog()
            showToast("获取STS凭证失败")
            return
        }
        //文件仓库路径（地址+文件名）
        val simpleDataFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

        val objkey = "mappingServicedev/activity/file/credentials/" + TimeUtils.getNowString(simpleDataFormat) + "/" + UUID.randomUUID().toString() + ".png"

        // The bucket comes from the same credential response, so key, bucket and token always
        // match.
        val put = PutObjectRequest(mOSSKeyModel!!.bucketName, objkey, fileName)
        //监听进度
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize")
        }

        //执行上传
        App.getInstances().oss.asyncPutObject(put,object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            //上传完成
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                Log.d("PutObject", "UploadSuccess")
                Log.d("ETag", result.eTag)
                Log.d("RequestId", result.requestId)
                Log.d("ObjKey", request.objectKey)

                // Builds the public URL of the uploaded object in the credential's bucket, then
                // hands it to submit so it goes out as "idCardUrl".
                val url = App.getInstances().oss.presignPublicObjectURL(mOSSKeyModel!!.bucketName, objkey)

                submit(url)
            }

            //失败
            override fun onFailure(
                request: PutObjectRequest,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                // A failed upload closes the dialog and sends no form; errors go only to the log.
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

    /**
     * Holds the latest gallery or camera photo; submitPersonalInfo uploads its mediaPath for
     * foreign members.
     */
    private var selectedImage : MediaDataBean? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Gallery branch: only the first returned item is used, and an item of type 1 is not
        // stored, so the preview shows whatever selectedImage already held.
        if (resultCode == RESULT_CODE) {
            if (data != null) {
                val bean = data.getParcelableArrayListExtra<MediaDataBean>("ImageBeans")
                Log.i("获取到的图片数据===", "$bean")

                if (bean!![0].type != 1) {
                    selectedImage = bean[0]
                }

                Glide.with(mContext)
                        .load(selectedImage!!.mediaPath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(img_credentials)
            }
        } else if (resultCode == 126) {
            //拍摄
            if (data != null) {
                // Camera branch: the returned path is wrapped in a type-0 MediaDataBean so it is
                // handled like a gallery photo.
                val picPath = data.getStringExtra("diycamerapath")
                val mediaBean  = MediaDataBean()
                mediaBean.type = 0
                mediaBean.mediaPath = picPath

                selectedImage = mediaBean

                Glide.with(mContext)
                    .load(selectedImage!!.mediaPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(img_credentials)

            }
        }
    }


    /**
     * The "info" member holds the list as a JSON string, so it is read with asString and parsed a
     * second time into country models.
     */
    private fun getCountryData() {

        val url = "https://api.app.example/app/activity/dict/load/countries"
        OkGoUtil.getInstance().post(url,"",mActivity, object : IOkCallback<JsonObject?>() {
            override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {

                if (obj != null) {
                    val element  = obj.get("info")
                    countries = mGson.fromJson(
                        element.asString,
                        object : TypeToken<List<CountryModel>>() {}.type
                    )

                } else {
                    // A null body leaves countries unset, but the chain still continues to
                    // provinces below.
                    showToast("获取全国省市区数据失败")
                }

                //下载省市区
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
     * Same double-encoded "info" format as getCountryData; a successful response always moves on
     * to the dictionary load.
     */
    private fun getProvinceData() {
        val url = "https://api.app.example/app/activity/dict/load/provinces"
        OkGoUtil.getInstance().post(url,"",mActivity, object : IOkCallback<JsonObject?>() {
            override fun onSuccess(obj: JsonObject?, call: Call, response: Response) {

                if (obj != null) {
                    val element = obj.get("info")
                    provinces = mGson.fromJson(
                        element.asString,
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
     * Last step of the chain; the pickers that use dictionary lists open only after it succeeds.
     */
    private fun getActivityDictData() {
        val url = "https://api.app.example/app/activity/dict/load/activity/dict/lists"
        OkGoUtil.getInstance().post(url,"",mActivity, object : IOkCallback<ActivityDictModel?>() {
            override fun onSuccess(obj: ActivityDictModel?, call: Call, response: Response) {

                if (obj != null) {
                    dictModel = obj
                    // Appends the "其他" entry with an empty value to the grading and relationship
                    // lists; initView and submit use that empty value to switch to free text.
                    dictModel!!.gradedTest.add(DictModel("其他",""))
                    dictModel!!.relationshipStudent.add(DictModel("其他",""))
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
}
