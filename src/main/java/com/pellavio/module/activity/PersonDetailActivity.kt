/*
 * Shows one representative's personal details, loaded by the id passed in the launching intent.
 * onCreate starts two separate requests: one loads the dictionary that names the ID document type,
 * and the other loads the person. Their results meet in initView. If the person arrives first,
 * initView runs again once the dictionary lands, so the type name gets filled in whichever arrives
 * first. initView fills a read-only form, picks the mainland-China or foreign layout by country
 * code, and wires the edit and photo buttons. Coming back from the editor with RESULT_OK reloads
 * the person.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.module.activity.model.ActivityDictModel
import com.pellavio.module.activity.model.SignInDelegationModel
import com.pellavio.module.master.ImageViewPageActivity
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.imageLoad.ImageLoader
import kotlinx.android.synthetic.main.activity_person_detail.*
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.onClick

class PersonDetailActivity : BaseActivity() {
    /**
     * Stays null until the dictionary request succeeds, and initView reads it with a safe call, so
     * a pass made before then leaves the ID type description null.
     */
    private var dictModel: ActivityDictModel? = null

    private var representId: Int = 0    // 代表id
    /**
     * Assigned only by a successful detail request; initView must not run before that, which is
     * why the dictionary callback checks isInitialized first.
     */
    private lateinit var person: SignInDelegationModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_detail)
        title_name.text = getString(R.string.title_represent)
        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Falls back to -1 when the extra is absent, and that value is sent unchanged in the
        // request body.
        representId = intent.getIntExtra("representId", -1)

        // The two requests are not chained, so their callbacks can arrive in either order.
        getActivityDictData()
        postPersonDetail()
    }

    // 获取字典数据
    private fun getActivityDictData() {


        val url = "https://api.app.example/app/activity/dict/load/activity/dict/lists"
        OkGoUtil.getInstance().post(url, "", this, object : IOkCallback<ActivityDictModel>() {
            override fun onFinish() {
                dismissLoadingDialog()
            }

            override fun onSuccess(obj: ActivityDictModel?, call: Call, response: Response) {
                if (obj != null) {
                    dictModel = obj
                    // the person may have arrived first, without the type description
                    if (::person.isInitialized) initView()
                } else {
                    // Only a null result shows this toast; onError is empty, so a failed request
                    // shows nothing and the type description stays null.
                    showToast("获取字典数据失败")
                }
            }

            override fun onError(call: Call, response: Response, e: Exception) {

            }
        })
    }


    private fun postPersonDetail() {
        showLoadingDialog()

        val signInDto = ArrayMap<String, Any>()
        signInDto.put("representId", representId)

        // For example, representId 42 serialises to {"representId":42}.
        val signInDtoStr = mGson.toJson(signInDto)

        val url = "https://api.app.example/app/activity/represent/load/represent/info"

        OkGoUtil.getInstance().post(url, signInDtoStr, mActivity, object : IOkCallback<SignInDelegationModel>() {
            override fun onFinish() {
                dismissLoadingDialog()
            }

            override fun onSuccess(obj: SignInDelegationModel?, call: Call, response: Response) {
                if (obj != null) {
                    person = obj
                    // If the dictionary is already here, this one call fills everything; otherwise
                    // the dictionary callback calls initView again later.
                    initView()
                }
            }

            override fun onError(call: Call, response: Response, e: Exception) {

            }
        })
    }

    private fun initView() {
        // Recomputed on every pass, so the call made after the dictionary loads replaces the
        // earlier null.
        person.idCardTypeDes = dictModel?.getIdTypeName(person.idCardType)

        txt_user_name.text = person.representName // 姓名

        // Any value other than 2, including 0, checks the man button.
        if (person.sex == 2) { // 性别
            btn_man.isChecked = false
            btn_woman.isChecked = true
        } else {
            btn_man.isChecked = true
            btn_woman.isChecked = false
        }

        // Every child of the group is disabled, so the sex choice is for display only.
        for (i in 0 until group_sex.childCount) {
            val child = group_sex.getChildAt(i)
            child.isEnabled = false
        }
        txt_birthday.text = person.birth // 出生日期
        txt_mobile.text = person.telephone // 手机
        txt_country.text = person.country // 国家

        // 国家代码位于括号内
        val country = person.country
        // For example, "China(CN)" gives openIndex 5 and closeIndex 8, so substring(6, 8) returns
        // "CN".
        val openIndex = country.indexOf("(", 0, false)
        val closeIndex = person.country.indexOf(")", 0, false)
        val countryCode = person.country.substring(openIndex + 1, closeIndex)

        // Only "CN" shows the ID number and province; every other code shows the document type,
        // its photo and the emergency contact instead.
        if (countryCode == "CN") {
            lnl_id_card.visibility = View.VISIBLE
            lnl_china.visibility = View.VISIBLE
            lnl_other_country.visibility = View.GONE
            lnl_emergency_contact.visibility = View.GONE

            txt_card_no.text = person.idCardCode
            txt_city.text = person.locationProvince
        } else {
            lnl_id_card.visibility = View.GONE
            lnl_china.visibility = View.GONE
            lnl_other_country.visibility = View.VISIBLE
            lnl_emergency_contact.visibility = View.VISIBLE

            txt_credentials_type.text = person.idCardTypeDes
            ImageLoader.show(img_credentials, person.idCardUrl)
            txt_emergency_contact.text = person.urgentName // 	紧急联系人姓名
            txt_emergency_contact_mobile.text = person.urgentMobile // 紧急联系人手机
        }


        // Each initView pass sets this listener again and replaces the old one, so the editor
        // always receives the current person.
        btn_edit.onClick {
            val intent = Intent(this@PersonDetailActivity, AddPersonalActivity::class.java)
            intent.putExtra("isEdit", true)
            intent.putExtra("initPerson", person)
            startActivityForResult(intent, 108)
        }

        // Opens the viewer with a one-item list, starting at position 0.
        img_credentials.onClick {
            val images = ArrayList<String>()
            images.add(person.idCardUrl)
            val intent = Intent(mContext, ImageViewPageActivity::class.java)
            intent.putExtra("images", images)// 证件照
            intent.putExtra("position", 0)
            mContext.startActivity(intent)
        }
    }

    /**
     * The request code is not checked: any child that finishes with RESULT_OK triggers a reload,
     * which runs initView again through the success callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            postPersonDetail()
        }
    }
}
